/*
 * Requests the about-us information from the ABOUTUS address with no parameters. The result
 * reaches the callback passed to the constructor, and each call replaces the inherited request
 * object.
 */
package com.ws.wsplus.api.mine;

import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;

import foundation.callback.ICallback1;

public class SystemModel extends BaseApiModel {
    public SystemModel() {

    }

    public SystemModel(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }


    public void getAboutInfo() {
        baseRestApi = new BaseRestApi(SeverUrl.ABOUTUS);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

}
