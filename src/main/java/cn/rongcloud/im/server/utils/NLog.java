/*
 * Writes error logs only after setDebug(true); debug starts false, so every call is silent by
 * default, and a null message logs as "null".
 */
package cn.rongcloud.im.server.utils;

import android.util.Log;

/** Debug log, on only when setDebug(true). */
public class NLog {
    private static final String TAG = "NLog";
    private static boolean debug;

    public static void setDebug(boolean debug) {
        NLog.debug = debug;
    }

    public static void e(String msg) {
        if (debug) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }
}
