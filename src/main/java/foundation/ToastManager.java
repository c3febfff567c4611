/*
 * Keeps the application context and shows short toasts, using either that context or one the
 * caller passes. Empty or null messages show nothing. The static manager field must be assigned
 * before any caller uses it.
 */
package foundation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts with the application context; set up by BaseAppContext.
 */
public class ToastManager {
    public static ToastManager manager;
    private final Context context;

    public ToastManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(String message) {
        show(context, message);
    }

    public void show(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
