/*
 * Handles key-down for an activity. The first back press records its time and shows a toast; a
 * second press within the interval finishes the activity.
 */
package foundation.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import foundation.ToastManager;

/**
 * Back pressed twice within two seconds finishes the activity.
 */
public class DoubleClickExitUtils {
    private static final long INTERVAL = 2000;
    private final Activity activity;
    private long lastBackTime;

    public DoubleClickExitUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // 0 means no earlier press. A press at 1000 ms and another at 2500 ms finishes; one at
        // 3500 ms only restarts the wait.
        if (lastBackTime != 0 && now - lastBackTime < INTERVAL) {
            activity.finish();
        } else {
            lastBackTime = now;
            ToastManager.manager.show("再按一次退出程序");
        }
        // Back is always consumed, so the activity's default back handling never runs.
        return true;
    }
}
