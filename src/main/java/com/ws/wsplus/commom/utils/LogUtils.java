/*
 * Writes error-level logs under one fixed tag; a null message is logged as "null".
 */
package com.ws.wsplus.commom.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "wsplus";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
