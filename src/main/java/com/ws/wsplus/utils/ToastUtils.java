/*
 * Shows a toast through the shared ToastManager, so an empty message shows nothing.
 */
package com.ws.wsplus.utils;

import android.content.Context;

import foundation.ToastManager;

public class ToastUtils {
    public static void showToast(Context context, String message) {
        ToastManager.manager.show(context, message);
    }
}
