/*
 * Starts screens and empties the app's cache folders, which clearAppCache walks through
 * deleteContents.
 */
package foundation.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.BaseAppContext;

import java.io.File;

public class UIHelper {
    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The opened screen reads {@code data} from the extra "data". */
    public static void startActivityForResult(Activity activity, Class<?> clazz, int requestCode, String data) {
        // The caller gets the outcome in onActivityResult under this requestCode.
        activity.startActivityForResult(new Intent(activity, clazz).putExtra("data", data), requestCode);
    }

    /** Deletes the app's cache folders (and the external one too when {@code includeExternal}). */
    public static void clearAppCache(boolean includeExternal) {
        Context context = BaseAppContext.getInstance();
        deleteContents(context.getCacheDir());
        if (includeExternal) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // The external cache is null when storage is unavailable, and listFiles gives null on an
        // I/O error. Both end the walk quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a folder that is not empty. The
                // top folder itself is kept.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
