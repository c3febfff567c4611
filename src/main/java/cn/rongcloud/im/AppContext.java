package cn.rongcloud.im;

import com.ws.wsplus.WxAppContext;

import io.rong.imageloader.core.DisplayImageOptions;

/** Image options for avatars (the application's shared ones). */
public class AppContext {
    public static DisplayImageOptions getOptions() {
        return WxAppContext.getOptions();
    }
}
