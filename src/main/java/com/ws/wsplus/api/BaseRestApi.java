package com.ws.wsplus.api;

import foundation.callback.ICallback1;

import org.json.JSONObject;

/**
 * The app's REST request: keeps the whole reply in responseData and calls the callback given to
 * ApiHelper.callApi once when the request ends, on success or on any failure.
 */
public class BaseRestApi extends RestApi {

    /** The whole reply object (envelope and payload). */
    public JSONObject responseData;

    private ICallback1<BaseRestApi> callback;

    public BaseRestApi(String url) {
        super(url, HttpMethod.POST, RequestType.ParmQuest);
    }

    public BaseRestApi(String url, RequestType type) {
        super(url, HttpMethod.POST, type);
    }

    public BaseRestApi(String url, HttpMethod method) {
        super(url, method, RequestType.ParmQuest);
    }

    void setCallback(ICallback1<BaseRestApi> callback) {
        this.callback = callback;
    }

    @Override
    protected void doSuccess(JSONObject result) {
        responseData = result;
        super.doSuccess(result);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        finished();
    }

    @Override
    protected void onFail() {
        super.onFail();
        finished();
    }

    @Override
    protected void onError(Exception ex) {
        super.onError(ex);
        finished();
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        finished();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        finished();
    }

    private void finished() {
        ICallback1<BaseRestApi> cb = callback;
        callback = null; // at most once
        if (cb != null) cb.callback(this);
    }
}
