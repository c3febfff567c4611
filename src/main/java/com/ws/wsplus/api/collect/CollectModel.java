/*
 * Sends the current user's collection requests: listing, adding and deleting entries, plus a paged
 * lookup at SEARCH_MDGZ. Each method reads the user id from WxAppContext when it is called and
 * builds a new BaseRestApi into the inherited baseRestApi field. It tags the request with the
 * method's name and passes it to ApiHelper.callApi with the constructor's callback. A later call
 * therefore replaces the request object of an earlier one.
 */
package com.ws.wsplus.api.collect;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.RestApi;
import com.ws.wsplus.api.SeverUrl;

import foundation.callback.ICallback1;

import java.util.HashMap;
import java.util.Map;

public class CollectModel extends BaseApiModel {


    public CollectModel() {
    }

    public CollectModel(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public void getCollectList(int type, int page) {
        baseRestApi = new BaseRestApi(SeverUrl.SEACHSC);
        baseRestApi.setTag("getCollectList");
        // Fills the request's own parameter set directly; no setRequestHttpParams call follows,
        // unlike most UserModel methods.
        HttpParams urlParams = baseRestApi.requestHttpParams();
        String userId = WxAppContext.getInstance().getCurrentUserId();
        urlParams.put("page", page);
        urlParams.put("user_id", userId);
        urlParams.put("type", type);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void deleteSc(int type, String id) {
        baseRestApi = new BaseRestApi(SeverUrl.DELETESC);
        baseRestApi.setTag("deleteSc");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        String userId = WxAppContext.getInstance().getCurrentUserId();
        // Deletion is keyed by the entry id, whereas addSc sends a product id.
        urlParams.put("id", id);
        urlParams.put("user_id", userId);
        urlParams.put("type", type);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    public void addSc(int type, String productId) {
        baseRestApi = new BaseRestApi(SeverUrl.ADD_SC);
        baseRestApi.setTag("addSc");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        String userId = WxAppContext.getInstance().getCurrentUserId();
        urlParams.put("product_id", productId);
        urlParams.put("user_id", userId);
        urlParams.put("type", type);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    public void seachmdGz(int page,int type ) {
        String userId = WxAppContext.getInstance().getCurrentUserId();

        // Unlike the other methods, the parameters are encoded into the URL by RestApi.getRqstUrl
        // from a string map, so page and type become text (page 2 becomes "2"). The user key here
        // is userId rather than user_id.
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("page",page+"");
        params.put("type",type+"");

        String rqstUrl = RestApi.getRqstUrl(SeverUrl.SEARCH_MDGZ, params);
        baseRestApi = new BaseRestApi(rqstUrl);

        baseRestApi.setTag("seachmdGz");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
