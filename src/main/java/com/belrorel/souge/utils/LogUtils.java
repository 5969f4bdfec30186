/*
 * Logs any object at error level under one fixed tag; a null message is logged as "null".
 */
package com.belrorel.souge.utils;

import android.util.Log;

/**
 * 日志
 */
public final class LogUtils {

    private static final String TAG = "souge";

    private LogUtils() {
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
