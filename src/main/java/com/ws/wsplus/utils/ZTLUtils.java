/*
 * Hands out one lazily created shared ZTLUtils through getIns; both of its methods take an
 * Activity.
 */
package com.ws.wsplus.utils;

import android.app.Activity;

public class ZTLUtils {
    static ZTLUtils ztlUtils;

    public static ZTLUtils getIns() {
        if (ztlUtils == null) {
            ztlUtils = new ZTLUtils();
        }
        return ztlUtils;
    }

    public void setColorStatus(Activity activity) {
    }

    public void setTranslucentStatus(Activity activity) {
    }
}
