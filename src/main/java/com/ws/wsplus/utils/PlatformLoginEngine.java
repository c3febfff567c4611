/*
 * Runs a ShareSDK authorization for a named platform and reports the outcome to the one listener
 * given at construction. startAuthorize attaches a new action listener to the platform and then
 * calls showUser. The result arrives through onComplete, onError or onCancel, and each of these is
 * posted to the main looper before the matching listener method runs. On success, the user id and
 * name come from the platform's stored account data, combined with a numeric type from typeOf.
 */
package com.ws.wsplus.utils;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ws.wsplus.bean.UserData;

import java.util.HashMap;

/**
 * Signs in with a third-party platform (ShareSDK) and reports the account as UserData, whose
 * type is the one registration sends: 1 WeChat, 2 QQ, 3 Weibo.
 */
public class PlatformLoginEngine {

    public interface PlatformResultListener {
        void onCancel();

        void onFailure();

        void onSuccess(UserData userData);
    }

    private final PlatformResultListener listener;

    public PlatformLoginEngine(PlatformResultListener listener) {
        this.listener = listener;
    }

    public void startAuthorize(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // The platform may answer on any thread; the listener hears it on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The id and name are read inside the posted runnable, so they are taken
                        // from the platform's stored data on the main thread.
                        listener.onSuccess(new UserData(platform.getDb().getUserId(), platform.getDb().getUserName(), typeOf(platform.getName())));
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
            }
        });
        // Starts the request. Nothing reaches the listener until one of the three callbacks above
        // fires.
        platform.showUser(null);
    }

    /**
     * Maps a platform name to the type code registration sends. For example, Wechat.NAME gives 1,
     * and any name not listed gives 0.
     */
    private static int typeOf(String platformName) {
        if (Wechat.NAME.equals(platformName)) {
            return 1;
        }
        if (QQ.NAME.equals(platformName)) {
            return 2;
        }
        return SinaWeibo.NAME.equals(platformName) ? 3 : 0;
    }
}
