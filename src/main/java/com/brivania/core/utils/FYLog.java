package com.brivania.core.utils;

import android.util.Log;

/** The SDK's log, tag "FYSDK". */
public class FYLog {
    private static final String TAG = "FYSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
