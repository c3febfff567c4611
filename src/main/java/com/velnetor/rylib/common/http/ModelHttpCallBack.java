package com.velnetor.rylib.common.http;

/** The answer of an asynchronous request, on the main thread: the reply model, or why there is none. */
public abstract class ModelHttpCallBack<T> {
    public abstract void onSuccess(T model);

    public abstract void onFail(String error);
}
