/*
 * Formats the current time in the device time zone, building a new SimpleDateFormat per call
 * because that class is not thread-safe.
 */
package com.brivania.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FYTimeUtils {

    /** The local time now, "yyyy-MM-dd HH:mm:ss". */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
