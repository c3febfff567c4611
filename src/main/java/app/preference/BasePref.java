/*
 * Wraps one private SharedPreferences file opened by name, with string and int getters and
 * setters; each write is committed right away.
 */
package app.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A named SharedPreferences file.
 */
public class BasePref {
    private final SharedPreferences preferences;

    public BasePref(Context context, String prefName) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes synchronously; its success result is not checked.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /** Writes to the application's default preferences file. */
    public static void putInt(Context context, String key, int value) {
        // Unlike the instance putInt, this ignores the named file, so values written here are not
        // seen by getInt of a BasePref.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
}
