/* Stand-in for the QY camera SDK's media helpers (a speaker, a video decoder and a recorder are devices and renderers): it keeps what it is given and does the plain work for real. */
package com.evmevex.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;

/**
 * The H.264 decoder: it reads each packet's 15-byte header (timestamp, frame type, size) and keeps
 * the frame size; a capture is a frame of that size, with no picture decoded.
 */
public class VideoPlayer {
    private SurfaceHolder surface;
    private int cacheTime;
    private int width;
    private int height;
    private long frames;

    public void SetCacheTime(int ms) {
        cacheTime = ms;
    }

    public void SetSurfaceView(SurfaceHolder holder) {
        surface = holder;
    }

    public void AddVideoData(byte[] packet) {
        if (packet.length >= 15) {
            width = (packet[11] & 0xff) << 8 | packet[12] & 0xff;
            height = (packet[13] & 0xff) << 8 | packet[14] & 0xff;
            frames++;
        }
    }

    public Bitmap CaptureBitmap() {
        if (frames == 0 || width == 0 || height == 0) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        return b;
    }

    public void Release() {
        surface = null;
        frames = 0;
    }
}
