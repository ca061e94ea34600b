package ec.mrjtoolslite.utils;

import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The app's log. Debug and info lines are written only while isDebug is set; errors always are.
 */
public class LogUtils {
    public static boolean isDebug;
    private static final String TAG = "mrjtoolslite";
    private static boolean sInited;

    /** Sends the Logger library's output to logcat as well. */
    public static synchronized void init(Context context) {
        if (!sInited) {
            Logger.addLogAdapter(new AndroidLogAdapter());
            sInited = true;
        }
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, text(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    /** A plain line, as System.out would print it. */
    public static void s(String msg) {
        if (isDebug) Log.v(TAG, text(msg));
    }
}
