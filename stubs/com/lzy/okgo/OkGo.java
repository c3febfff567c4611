// Stand-in for OkGo 3.0.x (com.lzy.okgo; not served by Maven Central): entry point that hands requests on to OkHttp 3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.OkRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient client;
    private Handler mainHandler;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> OkRequest<T> get(String url) {
        return new OkRequest<T>("GET", url);
    }

    public static <T> OkRequest<T> post(String url) {
        return new OkRequest<T>("POST", url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Application getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Callbacks are delivered on the Android main thread. */
    public synchronized Handler getDelivery() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
