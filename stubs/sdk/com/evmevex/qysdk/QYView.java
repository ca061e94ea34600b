/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;

import com.evmevex.util.AndroidEnv;

/**
 * A view of one channel through the relay. It draws no video: a capture is a picture of the
 * channel's (solid) frame.
 */
public class QYView {
    public interface OnStartConnect {
        void on(int ret);
    }

    public interface OnCtrlPTZ {
        void on(int ret);
    }

    private final String url;
    private SurfaceHolder canvas;
    private boolean connected;
    private boolean audio;
    private int lastPtz = -1;

    QYView(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int SetCanvas(SurfaceHolder holder) {
        canvas = holder;
        return 0;
    }

    public void StartConnect(final OnStartConnect cb) {
        connected = canvas != null;
        final int ret = connected ? 0 : -1;
        Relay.MAIN.post(() -> cb.on(ret));
    }

    public boolean isConnected() {
        return connected;
    }

    public void CtrlAudio(boolean open) {
        audio = open;
    }

    public boolean isAudioOpen() {
        return audio;
    }

    /** PTZ commands: 6 up, 7 down, 8 left, 9 right, 14 stop. */
    public void CtrlPTZ(int index, int cmd, final OnCtrlPTZ cb) {
        final int ret = connected && (cmd >= 6 && cmd <= 9 || cmd == 14) ? 0 : -1;
        if (ret == 0) lastPtz = cmd;
        Relay.MAIN.post(() -> cb.on(ret));
    }

    public int getLastPtz() {
        return lastPtz;
    }

    private Bitmap frame() {
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(0x30, 0x60, 0x90));
        return b;
    }

    public int Capture(Context context, String dir, String name) {
        return connected && AndroidEnv.saveImageToGallery(context, dir, frame(), name) ? 0 : -1;
    }

    public String CaptureString(Context context, String dir, String name) {
        return connected ? AndroidEnv.saveImageToString(context, dir, frame(), name) : null;
    }

    public void Relase() {
        connected = false;
        audio = false;
    }
}
