/*
 * Writes ints and strings into the private shared-preferences file named "rylib" through one
 * shared instance. Each put opens the file from the given context and saves with apply, which
 * returns before the write reaches disk.
 */
package com.velnetor.rylib.common.util;

import android.content.Context;

/** The library's own preferences. */
public final class SPManager {
    private static final SPManager instance = new SPManager();
    private static final String NAME = "rylib";

    public static SPManager getInstance() {
        return instance;
    }

    public void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
