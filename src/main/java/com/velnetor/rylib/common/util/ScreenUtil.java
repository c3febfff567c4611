/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.velnetor.rylib.common.util;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // the cast turns into 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
