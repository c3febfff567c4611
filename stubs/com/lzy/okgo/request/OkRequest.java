// Stand-in for OkGo 3.0.x (com.lzy.okgo; not served by Maven Central): a GET or POST request built by
// chaining, sent asynchronously on OkHttp's dispatcher; the callback runs on the Android main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Execute makes one attempt through OkHttp's enqueue and then reports to the callback only by
 * onSuccess or onError, posted to the main-thread handler from OkGo.getDelivery; OkGo's own
 * callbacks also get onStart before the request is sent and onFinish after the outcome, which this
 * stub never calls.
 */
public class OkRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private Object tag;
    private HttpParams params;
    private HttpHeaders headers;
    private JSONObject json;

    public OkRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public OkRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkRequest<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public OkRequest<T> headers(HttpHeaders headers) {
        this.headers = headers;
        return this;
    }

    /** Sends the object as an application/json body (POST). */
    public OkRequest<T> upJson(JSONObject json) {
        this.json = json;
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        Request request;
        try {
            request = build();
        } catch (Exception e) { // e.g. a malformed URL
            deliver(callback, new Response<T>(null, e, -1));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(null, e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    result = new Response<T>(callback.convertResponse(raw), null, raw.code());
                } catch (Exception e) {
                    result = new Response<T>(null, e, raw.code());
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private Request build() {
        HttpUrl httpUrl = HttpUrl.get(url);
        boolean post = "POST".equals(method);
        boolean hasFiles = params != null && !params.files().isEmpty();
        // Params go in the query for GET, and also when the POST body is JSON.
        if (params != null && (!post || json != null)) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.values().entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = ub.build();
        }
        Request.Builder b = new Request.Builder().url(httpUrl).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.all().entrySet()) b.header(e.getKey(), e.getValue());
        }
        if (!post) return b.get().build();

        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json.toString());
        } else if (hasFiles) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.values().entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : params.files().entrySet()) {
                File f = e.getValue();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                MediaType mt = MediaType.parse(type != null ? type : "application/octet-stream");
                mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(mt, f));
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.values().entrySet()) fb.add(e.getKey(), e.getValue());
            }
            body = fb.build();
        }
        return b.post(body).build();
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
