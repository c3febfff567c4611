/*
 * Each execute starts a new thread for the background step and hands its result, or null after a
 * logged exception, back through a main-thread Handler; the delivery is skipped once the owning
 * activity is destroyed.
 */
package com.velnetor.rylib.common.http.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.util.LogUtil;

/** Runs a callback's doInBackground off the main thread, then its onPostExecute on the main thread. */
public class NetProcessTask {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final INetCallbackImpl callback;
    private final Object[] params;

    public NetProcessTask(Activity activity, INetCallbackImpl callback, Object params) {
        this.activity = activity;
        this.callback = callback;
        // Wrapped in a one-element array, so doInBackground sees the given object as params[0],
        // even when it is null.
        this.params = new Object[]{params};
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = callback.doInBackground(0, params);
                } catch (Exception e) {
                    LogUtil.e("NetProcessTask", e);
                    result = null;
                }
                // Copied to a final local so the posted Runnable can capture it.
                final Object done = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isDestroyed()) callback.onPostExecute(0, done);
                    }
                });
            }
        }).start();
    }
}
