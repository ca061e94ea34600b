/* Stand-in for the lib_zxing scanner library (not served by a registry). The camera is a device: what is held before it is given to showToCamera; decoding is zxing core's, for real. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera preview: each frame the camera sees is decoded, and a code found ends the scan. */
public class CaptureFragment extends Fragment {
    private static final List<CaptureFragment> SCANNING = new CopyOnWriteArrayList<>();

    /** Holds frame before the phone's camera. */
    public static void showToCamera(Bitmap frame) {
        for (CaptureFragment f : SCANNING) {
            f.onFrame(frame);
        }
    }

    private CodeUtils.AnalyzeCallback callback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(getActivity());
        preview.setBackgroundColor(Color.DKGRAY);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        SCANNING.add(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SCANNING.remove(this);
    }

    private void onFrame(Bitmap frame) {
        String text = CodeUtils.decode(frame);
        if (callback == null) {
            return;
        }
        if (text == null) {
            callback.onAnalyzeFailed();
        } else {
            SCANNING.remove(this);
            callback.onAnalyzeSuccess(frame, text);
        }
    }
}
