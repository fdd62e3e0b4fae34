/*
 * Static helpers that log a throwable with its stack trace under the CameraScan tag: logException
 * at warning level and logError at error level.
 */
package app.log;

import android.util.Log;

/**
 * Log output of the scanning layer, under one tag.
 */
public final class LogUtils {

    public static final String TAG = "CameraScan";

    private LogUtils() {
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t.getMessage(), t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, t.getMessage(), t);
    }
}
