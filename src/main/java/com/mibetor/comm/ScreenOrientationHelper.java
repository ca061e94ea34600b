/*
 * Keeps a full-screen CheckTextButton and the activity's requested orientation in step. The button
 * stays disabled until enableSensorOrientation is called. After that, a click goes landscape when
 * the button is checked and portrait otherwise.
 */
package com.mibetor.comm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * Turns a playback screen between portrait and full-screen landscape with its full-screen button,
 * once playing has started.
 */
public class ScreenOrientationHelper {
    private final Activity mActivity;
    private final CheckTextButton mButton;

    public ScreenOrientationHelper(Activity activity, CheckTextButton fullscreenButton) {
        mActivity = activity;
        mButton = fullscreenButton;
        // Clicks do nothing until enableSensorOrientation turns the button on.
        mButton.setEnabled(false);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButton.isChecked()) {
                    landscape();
                } else {
                    portrait();
                }
            }
        });
    }

    public void enableSensorOrientation() {
        mButton.setEnabled(true);
    }

    /**
     * Sets the checked state too, so the button matches the orientation when this is called from
     * code rather than from a click.
     */
    public void landscape() {
        mButton.setChecked(true);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void portrait() {
        mButton.setChecked(false);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
