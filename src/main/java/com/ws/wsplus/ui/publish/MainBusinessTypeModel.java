/*
 * Serves both as a category entry parsed from JSON and as the request object that fetches the
 * category list. The response is delivered to the callback passed at construction.
 */
package com.ws.wsplus.ui.publish;

import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.RestApi;
import com.ws.wsplus.api.SeverUrl;

import foundation.callback.ICallback1;

import java.util.HashMap;

public class MainBusinessTypeModel extends BaseApiModel {
    public String id;
    public String category1Name;
    public boolean isCheck;
    public String icon;
    /**
     * Used for entries built locally that never send a request.
     */
    public MainBusinessTypeModel() {
    }

    public MainBusinessTypeModel(ICallback1<BaseRestApi> callback1) {
        super(callback1);
    }

    public void getModelList() {
        WxAppContext.getInstance().getCurrentUserId();
        HashMap<String, String> kv = new HashMap<String, String>();
        // No pairs are put into kv, so the category query carries no parameters from this code.
        String url = RestApi.getRqstUrl(SeverUrl.SEARCH_CATEGORY, kv);
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("getModelList");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
