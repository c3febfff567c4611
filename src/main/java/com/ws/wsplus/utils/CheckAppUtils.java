/*
 * Checks whether the QQ or WeChat client is installed by passing the package name kept in
 * ShareLikeEngine to its isAppInstalled check.
 */
package com.ws.wsplus.utils;

import android.content.Context;

/** Whether a platform's client app is installed. */
public class CheckAppUtils {
    public static boolean isQQClientAvailable(Context context) {
        return ShareLikeEngine.isAppInstalled(context, ShareLikeEngine.qqPackageName);
    }

    public static boolean isWeixinAvilible(Context context) {
        return ShareLikeEngine.isAppInstalled(context, ShareLikeEngine.wxPackageName);
    }
}
