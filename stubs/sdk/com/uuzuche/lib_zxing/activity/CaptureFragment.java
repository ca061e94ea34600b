/* Stand-in for the lib_zxing scanner library (not served by a registry). The camera is a device: what it sees is the picture the setting "lib_zxing.camera" names; decoding is zxing core's, for real. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The camera preview: the frame the camera sees is decoded once the preview shows. */
public class CaptureFragment extends Fragment {
    public static final String CAMERA = "lib_zxing.camera";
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
        String picture = System.getProperty(CAMERA);
        final Bitmap frame = picture == null ? null : BitmapFactory.decodeFile(picture);
        if (frame == null || callback == null) {
            return;
        }
        final String text = CodeUtils.decode(frame);
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    callback.onAnalyzeFailed();
                } else {
                    callback.onAnalyzeSuccess(frame, text);
                }
            }
        });
    }
}
