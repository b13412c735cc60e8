/*
 * Writes debug and info lines to the Android log. String.valueOf turns any object into text, so a
 * null message is logged as "null".
 */
package com.brivania.core.utils;

import android.util.Log;

/** The SDK's log, tag "FYSDK". Callers pass texts and numbers. */
public class FYLog {
    private static final String TAG = "FYSDK";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
