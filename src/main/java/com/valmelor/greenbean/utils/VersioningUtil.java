/*
 * Answers whether the device runs API level 26 or later, from Build.VERSION.SDK_INT.
 */
package com.valmelor.greenbean.utils;

import android.os.Build;

/**
 * desc   : 系统版本判断
 */
public class VersioningUtil {

    private VersioningUtil() {
    }

    /**
     * Android 8.0 (API 26) 及以上
     */
    public static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
