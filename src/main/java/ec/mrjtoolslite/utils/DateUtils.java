/*
 * Formats and parses dates and playing times, always in Locale.US so digits stay ASCII; a new
 * SimpleDateFormat is made on each call rather than shared.
 */
package ec.mrjtoolslite.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** A playing time in ms as mm:ss, or HH:mm:ss from an hour on. */
    public static String getTime(long millis) {
        long s = millis / 1000;
        // 3725000 ms gives s=3725, which is at least 3600, so "01:02:05". 65000 ms gives "01:05".
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static long stringToLong(String text, String pattern) throws ParseException {
        // Throws ParseException when text does not match the pattern; the result is in epoch
        // milliseconds.
        return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
    }

    public static String getFormatDateTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
