// Stand-in for OkGo 3.0.x (com.lzy.okgo; not served by Maven Central): base of the request callbacks.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    /** Runs on the HTTP thread: turns the raw reply into T. */
    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    /** Main thread. */
    public abstract void onSuccess(Response<T> response);

    /** Main thread: network failure, HTTP error status or conversion failure. */
    public void onError(Response<T> response) {
    }
}
