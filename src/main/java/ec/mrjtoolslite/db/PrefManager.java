/*
 * Holds the login flag in the private "pref_manager" preferences. One lazily created instance is
 * bound to the application context.
 */
package ec.mrjtoolslite.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's login state.
 */
public class PrefManager {
    private static PrefManager sInstance;
    private final SharedPreferences mPrefs;

    private PrefManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("pref_manager", Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrefManager(context);
        }
        return sInstance;
    }

    public void setIsLogined(boolean logined) {
        // apply updates memory at once and writes to disk in the background.
        mPrefs.edit().putBoolean("is_logined", logined).apply();
    }
}
