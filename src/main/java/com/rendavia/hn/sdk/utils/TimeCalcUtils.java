package com.rendavia.hn.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm:ss" text, and whole minutes between two of them.
 */
public class TimeCalcUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static TimeCalcUtils install;

    public static TimeCalcUtils getInstall() {
        if (install == null) {
            install = new TimeCalcUtils();
        }
        return install;
    }

    public String getCurrentDateString() {
        // SimpleDateFormat is not thread-safe, so each call makes its own. Times use the device's
        // time zone.
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(new Date());
    }

    public String getNowTime() {
        return getCurrentDateString();
    }

    /** Whole minutes from start to end, as text; "0" when either is not a time. */
    public String getTimeDifference(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
            long millis = format.parse(end).getTime() - format.parse(start).getTime();
            // Integer division truncates toward zero: 90 seconds gives "1", and an end before the
            // start gives a negative count.
            return String.valueOf(millis / 60000);
        } catch (Exception e) {
            return "0";
        }
    }
}
