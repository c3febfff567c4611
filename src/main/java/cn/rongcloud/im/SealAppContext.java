package cn.rongcloud.im;

import android.content.Context;

/** Keeps the application context for the IM part of the app. */
public class SealAppContext {
    private static Context context;

    public static void init(Context context) {
        SealAppContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
