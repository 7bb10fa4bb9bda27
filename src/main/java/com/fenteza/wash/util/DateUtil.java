package com.fenteza.wash.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the messages show them.
 */
public class DateUtil {

    /**
     * The day of the given time, e.g. "2026-12-16".
     */
    public static String getDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * The time now, e.g. "2026-12-16 09:30:00".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
