/*
 * Starts a NetProcessTask by calling its execute method with no arguments.
 */
package com.velnetor.rylib.common.util;

import com.velnetor.rylib.common.http.task.NetProcessTask;

public final class TaskUtil {
    private TaskUtil() {
    }

    public static void excuteAsyncTask(NetProcessTask task) {
        task.execute();
    }
}
