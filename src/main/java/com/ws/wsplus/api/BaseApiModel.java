/*
 * Serializable base for API data models that can carry a callback and a request; both are
 * transient, so serialization skips them.
 */
package com.ws.wsplus.api;

import foundation.callback.ICallback1;

import java.io.Serializable;

public class BaseApiModel implements Serializable {
    public transient ICallback1<BaseRestApi> restApiCallback;
    public transient BaseRestApi baseRestApi;

    public BaseApiModel(ICallback1<BaseRestApi> restApiCallback) {
        this.restApiCallback = restApiCallback;
    }

    public BaseApiModel() {
    }

}
