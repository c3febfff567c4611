/*
 * Asks the server whether an app update exists for a given version code: checkUpdate builds a
 * fresh POST request, fills its parameters and passes it with the restApiCallback field to
 * ApiHelper. The public fields are plain holders that checkUpdate never reads or writes.
 */
package com.ws.wsplus.api.ws;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.RestApi;
import com.ws.wsplus.api.SeverUrl;

import foundation.callback.ICallback1;

public class AppUpdatesModel extends BaseApiModel {
    public String updateType;
    public String appType;
    public String appVersion;
    public String status;
    public String appName;
    public String appContect;
    public String appDateTime;
    public String fileUrl;

    public AppUpdatesModel(ICallback1<BaseRestApi> callback){
        super(callback);
    }
    public AppUpdatesModel(){

    }

    public void checkUpdate(String versionCode) {
        baseRestApi = new BaseRestApi(SeverUrl.UPDATEAPP, RestApi.HttpMethod.POST);
        baseRestApi.setTag("checkUpdate");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        // appType is always the fixed string "0"; only versionCode comes from the caller.
        requestParams.put("appType", "0");
        requestParams.put("versionCode", versionCode);
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
