// Stand-in for the Yixia VCamera SDK's Log (com.yixia.camera.util; not on Maven Central): writes to android.util.Log.
package com.yixia.camera.util;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
