package com.ws.wsplus.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss") and the countdown text of the 微互动 list.
 */
public class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Milliseconds of a server date; 0 when it is empty or not a date. */
    public static long dateToStamp(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The current time in the server's date format. It is read while list rows are bound on the
     * main thread, so it is the device's clock rather than a network request.
     */
    public static String getNetTime() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /** A duration as "days:hours:minutes:seconds", the last three two digits each. */
    public static String longToStringTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
    }
}
