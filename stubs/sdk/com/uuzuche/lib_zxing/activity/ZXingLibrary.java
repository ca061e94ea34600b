/* Stand-in for the lib_zxing scanner library (not served by a registry). The camera is a device: what it sees is the picture the setting "lib_zxing.camera" names; decoding is zxing core's, for real. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    /** Readies the scanner's display for this screen; the stand-in has nothing to measure. */
    public static void initDisplayOpinion(Context context) {
    }
}
