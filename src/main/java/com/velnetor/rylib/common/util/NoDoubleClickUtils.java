package com.velnetor.rylib.common.util;

import android.os.SystemClock;

public final class NoDoubleClickUtils {
    private static long last;

    private NoDoubleClickUtils() {
    }

    /** True for a click within 500 ms of the previous one. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean doubled = last != 0 && now - last < 500;
        last = now;
        return doubled;
    }
}
