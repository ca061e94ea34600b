/* Stand-in for the QY camera SDK's media helpers (a speaker, a video decoder and a recorder are devices and renderers): it keeps what it is given and does the plain work for real. */
package com.evmevex.video;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Records the H.264 stream as it comes, to the file given; sound is not muxed in. */
public class VideoRecord {
    private OutputStream out;

    public void Startrecord(String path) {
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            out = null;
        }
    }

    public void AddH264Data(byte[] data, int len) {
        if (out != null) {
            try {
                out.write(data, 0, len);
            } catch (IOException e) {
                release();
            }
        }
    }

    public void AddAudioData(byte[] data, int len) {
    }

    public void Endrecord() {
        release();
    }

    public void release() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // already closed
            }
            out = null;
        }
    }
}
