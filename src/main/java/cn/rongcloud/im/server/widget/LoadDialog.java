/*
 * Shows or hides a ProgressDialog per context, keyed in a static map, with every map and dialog
 * step moved onto the main thread by runOnMain. show reuses an existing dialog and only updates
 * its message; dismiss removes the entry and closes the dialog. Contexts that lead to no live
 * Activity get no dialog.
 */
package cn.rongcloud.im.server.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** A modal progress dialog, one per screen (keyed by the context). Safe to call from any thread. */
public class LoadDialog {
    private static final Map<Context, ProgressDialog> dialogs = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void show(Context context) {
        show(context, null);
    }

    public static void show(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityOf(context);
                // An application context, or a finishing screen, has no window to hold a dialog,
                // so nothing is shown.
                if (activity == null || activity.isFinishing()) return;
                ProgressDialog dialog = dialogs.get(context);
                if (dialog == null) {
                    dialog = new ProgressDialog(activity);
                    // Touching outside does not close it; the back key still can, and the dismiss
                    // listener below keeps the map in step either way.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // Removes only if the map still holds this dialog, so a newer dialog
                            // for the same context is not dropped.
                            if (dialogs.get(context) == d) dialogs.remove(context);
                        }
                    });
                    dialogs.put(context, dialog);
                }
                dialog.setMessage(msg == null ? "加载中..." : msg);
                if (!dialog.isShowing()) dialog.show();
            }
        });
    }

    public static void dismiss(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = dialogs.remove(context);
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the screen's window is already gone
                    }
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Runs inline on the main thread, so a show followed by a dismiss there happens in order.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
