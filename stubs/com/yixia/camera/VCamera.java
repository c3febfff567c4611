// Stand-in for the Yixia VCamera SDK (com.yixia.camera; a vendor jar with native code, not on Maven Central):
// keeps the settings the app gives it; nothing device-specific happens.
package com.yixia.camera;

import android.content.Context;

import java.io.File;

public final class VCamera {
    private static String videoCachePath;
    private static boolean debugMode;
    private static Context context; // the application context given to initialize

    private VCamera() {
    }

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Remembers the application context and creates the video cache folder. */
    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        if (videoCachePath != null) {
            new File(videoCachePath).mkdirs();
        }
    }
}
