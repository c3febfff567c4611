/*
 * Carries the fields of one banner entry and sends a parameterless request to the HOMEBANNER
 * address. The result goes to the callback given at construction.
 */
package com.ws.wsplus.api.adv;

import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;

import foundation.callback.ICallback1;

public class AdvModel extends BaseApiModel {

    public int id;
    public String proimg;
    public int type;
    public String url;

    public String proimgStr;
    public String typeStr;
    public String prourl;
    public String title;

    public AdvModel() {

    }

    public AdvModel(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }


    public void getAllBanners() {
        // Each call builds a fresh request object and overwrites the inherited baseRestApi field.
        baseRestApi = new BaseRestApi(SeverUrl.HOMEBANNER);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


}
