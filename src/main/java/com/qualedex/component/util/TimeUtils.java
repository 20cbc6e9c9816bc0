/*
 * Formats the current moment with a caller-given SimpleDateFormat pattern in the default locale.
 */
package com.qualedex.component.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 当前时间，如 format为"yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentTime(String format) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
