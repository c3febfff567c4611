// Stand-in for the Yixia VCamera SDK's DeviceUtils (com.yixia.camera.util; not on Maven Central).
package com.yixia.camera.util;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** True on ZTE phones (whose SD card path differs). */
    public static boolean isZte() {
        return contains(Build.MANUFACTURER, "zte") || contains(Build.BRAND, "zte") || contains(Build.MODEL, "zte");
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase(java.util.Locale.US).contains(part);
    }
}
