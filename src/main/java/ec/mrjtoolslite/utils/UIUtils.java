package ec.mrjtoolslite.utils;

import android.content.Context;
import android.content.res.Resources;

import ec.mrjtoolslite.app.ECApp;

/**
 * The application's context, live resources and strings, for code that holds no context.
 */
public class UIUtils {
    public static Context getContext() {
        return ECApp.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}
