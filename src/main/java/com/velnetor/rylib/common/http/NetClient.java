package com.velnetor.rylib.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Form posts to the red-packet/wallet server; replies are JSON read into the caller's model class. */
public final class NetClient {
    public static final String HOST = "http://rp.velnetor.example/api/";
    private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS).build();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private NetClient() {
    }

    /** Blocking post; null when the server can't be reached or answers no model. keyValues: name, value, ... */
    public static <T extends BaseModel> T post(String path, Class<T> type, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        try (Response response = client.newCall(new Request.Builder().url(HOST + path).post(form.build()).build()).execute()) {
            if (!response.isSuccessful()) return null;
            return new Gson().fromJson(response.body().string(), type);
        } catch (Exception e) {
            LogUtil.e("NetClient " + path, e);
            return null;
        }
    }

    /** post() on a worker thread; the model (or the failure) goes to the callback on the main thread. */
    public static <T extends BaseModel> void post(final String path, final Class<T> type, final ModelHttpCallBack<T> callBack,
                                                  final String... keyValues) {
        post(path, type, new INetCallbackImpl() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(int what, Object model) {
                if (model == null) callBack.onFail("network error");
                else callBack.onSuccess((T) model);
            }
        }, keyValues);
    }

    /** post() on a worker thread with the result handed to an INetCallbackImpl's onPostExecute. */
    public static <T extends BaseModel> void post(final String path, final Class<T> type, final INetCallbackImpl callback,
                                                  final String... keyValues) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T model = post(path, type, keyValues);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(0, model);
                    }
                });
            }
        }).start();
    }
}
