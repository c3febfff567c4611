package com.velnetor.rylib.common.util;

import android.view.View;

public final class DrawableUtil {
    private DrawableUtil() {
    }

    /** Enables or disables a button; a disabled one is drawn faded. */
    public static void setClickable(View view, boolean clickable) {
        view.setEnabled(clickable);
        view.setClickable(clickable);
        view.setAlpha(clickable ? 1f : 0.5f);
    }
}
