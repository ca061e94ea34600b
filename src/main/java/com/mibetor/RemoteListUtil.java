package com.mibetor;

import java.util.Locale;

/**
 * Texts of the record list.
 */
public class RemoteListUtil {
    /** A duration in seconds as HH:MM:SS. */
    public static String convToUIDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
