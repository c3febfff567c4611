/*
 * Sends a paged search for a user and city: searchWs fills parameters on the inherited baseRestApi
 * and dispatches it to ApiHelper with the restApiCallback field.
 */
package com.ws.wsplus.api.ws;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;

import foundation.callback.ICallback1;

public class WsModel extends BaseApiModel {
    public WsModel(ICallback1<BaseRestApi> callback){
        super(callback);
    }
    public WsModel(){

    }

    public void searchWs(int page, int city_id,int type) {
        // The user id is read at call time, so each call sends whoever is logged in at that
        // moment.
        String user_id = WxAppContext.getInstance().getCurrentUserId();
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("type", type);
        requestParams.put("user_id", user_id);
        requestParams.put("page", page);
        requestParams.put("city_id", city_id);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
