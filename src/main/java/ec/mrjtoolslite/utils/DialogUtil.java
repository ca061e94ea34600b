/*
 * Keeps one ProgressDialog in a static field, so that showing a new one first dismisses the one
 * before and any screen can dismiss it.
 */
package ec.mrjtoolslite.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one loading dialog of the app.
 */
public class DialogUtil {
    private static ProgressDialog sLoading;

    public static void showLoadingDialog(Context context, String message, DialogInterface.OnCancelListener listener) {
        // Dismissing first keeps at most one dialog open at a time.
        dimissLoadingDialog();
        // A finishing activity gets no dialog, and the field stays null after the dismiss above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sLoading = new ProgressDialog(context);
        sLoading.setMessage(message);
        // Back can cancel the dialog only when there is a listener to tell.
        sLoading.setCancelable(listener != null);
        sLoading.setOnCancelListener(listener);
        sLoading.show();
    }

    public static void dimissLoadingDialog() {
        if (sLoading != null) {
            try {
                sLoading.dismiss();
            } catch (RuntimeException e) {
                // its window has already gone with its activity
            }
            // Cleared even when dismiss threw, so the next call does not touch that dialog again.
            sLoading = null;
        }
    }
}
