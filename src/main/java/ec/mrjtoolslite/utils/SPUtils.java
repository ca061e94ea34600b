/*
 * Wraps one private SharedPreferences file named "config". Every getter and setter reaches it
 * through sp, so all keys, the saved password among them, share that file, and writes go through
 * apply.
 */
package ec.mrjtoolslite.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings. A null context falls back to the application's; a missing string is "".
 */
public class SPUtils {
    private static final String NAME = "config";
    private static final String PASSWORD = "password";

    private static SharedPreferences sp(Context context) {
        // Always the application context, never the one passed, so an activity, any other context
        // and null all reach the same file.
        Context c = context == null ? UIUtils.getContext() : context.getApplicationContext();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a following getString sees the new value at
        // once.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        sp(null).edit().remove(key).apply();
    }

    public static void putPassWord(String password) {
        putString(null, PASSWORD, password);
    }

    public static String getPassWord() {
        return getString(null, PASSWORD);
    }
}
