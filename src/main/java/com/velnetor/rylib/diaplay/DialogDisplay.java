/*
 * Keeps one app-wide instance that holds the loading ProgressDialog and the last dialog registered
 * with setCurrent. The loading calls may come from any thread: onMain runs them inline on the main
 * thread or posts them to its Handler, so they run in call order. Showing a new loading dialog
 * first dismisses one that is still showing, so at most one is tracked.
 */
package com.velnetor.rylib.diaplay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The library's dialogs: the loading dialog, the current two-button dialog, and the left/right choice dialog. */
public class DialogDisplay {
    private static final DialogDisplay instance = new DialogDisplay();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ProgressDialog loading;
    private Dialog current;

    public static DialogDisplay getInstance() {
        return instance;
    }

    /** Shows the loading dialog over the activity; may be called from any thread. */
    public void dialogLoading(final Context context, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (loading != null && loading.isShowing()) loading.dismiss();
                // A finishing activity can't show a window, so no new dialog is made.
                if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                loading = new ProgressDialog(context);
                loading.setMessage(msg);
                loading.setCancelable(false);
                loading.show();
            }
        });
    }

    public void dialogCloseLoading(Context context) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (loading != null && loading.isShowing()) loading.dismiss();
                // Cleared even when nothing was showing, so a later close does nothing.
                loading = null;
            }
        });
    }

    /** Remembers the dialog an activity shows, so that dialogClose can close it. */
    public void setCurrent(Dialog dialog) {
        current = dialog;
    }

    public void dialogClose(Activity activity) {
        // Only a dialog owned by this activity is dismissed, but the reference is dropped either
        // way.
        if (current != null && current.getOwnerActivity() == activity && current.isShowing()) current.dismiss();
        current = null;
    }

    public InputPwdErrorDialogFragment dialogLeftAndRight(Activity activity, String msg, String left, String right,
                                                          InputPwdErrorDialogFragment.DialogLeftAndRightBtnClick click) {
        return InputPwdErrorDialogFragment.newInstance(msg, left, right, click);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
