/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package com.ws.wsplus.utils;

import android.content.Context;

public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
