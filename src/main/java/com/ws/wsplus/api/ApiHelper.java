package com.ws.wsplus.api;

import android.app.Application;

import com.lzy.okgo.OkGo;

import foundation.ToastManager;
import foundation.callback.ICallback1;
import foundation.enums.RestApiCode;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Sets up the HTTP client, sends requests and checks their result codes. */
public class ApiHelper {

    private static final String NET_ERROR = "网络异常，请稍后重试";

    /** Runs at start-up, before WxAppContext.getInstance() is set. */
    public static void initHttpClient(Application app) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(RestApi.TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(RestApi.TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(RestApi.TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        OkGo.getInstance().init(app).setOkHttpClient(client);
    }

    /** Sends the request; cb (may be null) gets the api on the main thread when it ends. */
    public static void callApi(BaseRestApi api, ICallback1<BaseRestApi> cb) {
        api.setCallback(cb);
        api.call();
    }

    /** True when the reply's result is OK; otherwise toasts the reason and returns false. */
    public static boolean filterError(BaseRestApi api) {
        if (api != null && api.code == RestApiCode.OK) {
            return true;
        }
        String msg = api == null || api.msg == null ? NET_ERROR : api.msg;
        if (ToastManager.manager != null) {
            ToastManager.manager.show(msg);
        }
        return false;
    }
}
