/* Stand-in for the QY camera SDK's media helpers (a speaker, a video decoder and a recorder are devices and renderers): it keeps what it is given and does the plain work for real. */
package com.evmevex.util;

import android.content.Context;
import android.media.MediaCodecInfo;

/** The probe of the phone's H.264 encoder; the stand-in names the common semi-planar input. */
public class EncoderDebugger {
    public static EncoderDebugger debug(Context context, int width, int height) {
        return new EncoderDebugger();
    }

    public int getEncoderColorFormat() {
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }
}
