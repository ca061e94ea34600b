/*
 * Static helpers for toasts, hiding the soft keyboard, turning bytes into text and reading the
 * version name. Every toast goes through toast(), which falls back to UIUtils's context when none
 * is given.
 */
package ec.mrjtoolslite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.nio.charset.Charset;

/**
 * Toasts, the soft keyboard, the app version and device text.
 */
public class AppUtils {
    public static void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Takes both the text and the context from UIUtils, so it needs no caller context.
     */
    public static void showToast(int resId) {
        toast(UIUtils.getContext(), UIUtils.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    private static void toast(Context context, String msg, int duration) {
        // A null context falls back to UIUtils's context, so callers without an activity can still
        // show a toast.
        Toast.makeText(context == null ? UIUtils.getContext() : context, msg, duration).show();
    }

    public static void closeKeyboard(Activity activity, View view) {
        // Either null makes this do nothing rather than fail.
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The device's log arrives as UTF-8 text. */
    public static String castByteToString(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, when the package cannot be found.
            return "";
        }
    }
}
