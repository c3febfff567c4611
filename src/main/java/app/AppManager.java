/*
 * Tracks open activities in one static list guarded by its own lock; screens add and remove
 * themselves, and finishAllActivity empties the list and finishes whatever was in it. The single
 * instance serves the add and remove calls, while finishing is static.
 */
package app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities (BaseActivity adds and removes itself).
 */
public class AppManager {
    private static final List<Activity> activityStack = new ArrayList<>();
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        synchronized (activityStack) {
            activityStack.add(activity);
        }
    }

    /** Removes the activity from the stack without finishing it. */
    public void removeActivity(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    public static void finishAllActivity() {
        List<Activity> open;
        synchronized (activityStack) {
            // Snapshot and clear under the lock, then finish outside it, so the loop never walks
            // the shared list while it changes.
            open = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
