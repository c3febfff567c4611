package cn.rongcloud.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens the IM part's preference file once at start. */
public class SharedPreferencesContext {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
