/*
 * Shows a short toast, and quietly skips it when the context or the message is null.
 */
package cn.rongcloud.im.server.utils;

import android.content.Context;
import android.widget.Toast;

public class NToast {
    public static void shortToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
