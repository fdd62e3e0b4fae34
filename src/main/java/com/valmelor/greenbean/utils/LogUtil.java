/*
 * Thin wrappers over android.util.Log that put every line under the GreenBean tag, one method per
 * log level.
 */
package com.valmelor.greenbean.utils;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class LogUtil {

    private static final String TAG = "GreenBean";

    private LogUtil() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
