// Stand-in for KLog (com.socks.library, com.github.zhaokaiqiang.klog; not served by Maven Central):
// writes to android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private KLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
