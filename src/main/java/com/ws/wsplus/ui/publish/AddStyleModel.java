/*
 * Acts both as a template entry parsed from JSON (id, name, its tag list and server result fields)
 * and as the request object that searches or deletes templates. The response goes to the callback
 * given to the constructor. Each request method builds a URL from query pairs, stores a new
 * BaseRestApi in the inherited baseRestApi field, and sends it through ApiHelper.
 */
package com.ws.wsplus.ui.publish;

import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.RestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.circle.WsModel;

import foundation.callback.ICallback1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddStyleModel extends BaseApiModel {
    public String id;
    public String name;
    public boolean check;//本地判断是否选中
    public ArrayList<WsModel> list;
    public String result;
    public String result_info;
    public String data;


    public AddStyleModel(ICallback1<BaseRestApi> callback) {
        super(callback);
    }

    /**
     * The current user id is sent under the key "id". For kPage 2, the pairs are page=2 and id set
     * to that user id.
     */
    public void searchTemplate(int kPage) {
        String userId = WxAppContext.getInstance().getCurrentUserId();
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("page", kPage + "");
        kv.put("id", userId);
        String url = RestApi.getRqstUrl(SeverUrl.SEARCH_TEMPLATE, kv);
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("searchTemplate");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * Unlike searchTemplate, the user id goes under "userId", and "id" carries the template being
     * deleted.
     */
    public void delete(String id) {
        String userId = WxAppContext.getInstance().getCurrentUserId();
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("userId", userId);
        kv.put("id", id);
        String url = RestApi.getRqstUrl(SeverUrl.DELETE_TEMPLATE, kv);
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("delete");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
