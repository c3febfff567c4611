/*
 * Shows a short toast and does nothing for a null context or empty text. The application context
 * keeps the toast from holding the activity.
 */
package com.velnetor.rylib.common.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        if (context == null || StringUtil.isEmpty(text)) return;
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
