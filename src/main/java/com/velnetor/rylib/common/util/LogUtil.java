/*
 * Thin wrapper over android.util.Log: one-argument calls use the tag "rylib", null messages print
 * as "null", and e also logs the exception's stack trace.
 */
package com.velnetor.rylib.common.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "rylib";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
