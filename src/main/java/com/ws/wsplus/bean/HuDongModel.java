/*
 * Holds one interaction record in public fields and issues its list, detail, integration, share
 * and delete requests. Each request method assigns a new BaseRestApi for one SeverUrl endpoint to
 * the inherited baseRestApi, tags it with the method's own name, adds parameters and dispatches it
 * through ApiHelper with the restApiCallback field. Because of that assignment, the object holds
 * only its latest request. Most calls read the user id from WxAppContext at call time.
 */
package com.ws.wsplus.bean;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.login.UserBean;
import com.ws.wsplus.enums.HudongType;

import foundation.callback.ICallback1;

import java.util.ArrayList;
import java.util.List;

public class HuDongModel extends BaseApiModel {
    public String my_interaction_id;
    public String sec_transaction_type;
    public String video_id;
    public String return_type;
    public String realname_type;
    public String id;
    public String interactive_priceStr;
    public String category1_id;
    public String brokerage_priceStr;
    public String goods_priceStr;
    public String city_id;
    public String user_id;
    public String data;
    public String result_info;
    public String hdcount;
    public String interactive_price;
    public int state;
    public String head_img_url;
    public String end_time;
    public String nickname;
    public String brokerage_price;
    public int inventory_count;
    public int inventoryCount;
    public String introduction;
    public String result;
    public String goods_price;
    public String create_time;
    public ArrayList<MicroRefImgItem> imglist;
    public ArrayList<microRefPropertiesItem> propertylist;

    /**
     * Starts as an empty list, so a freshly built model never has a null userlist until something
     * reassigns it.
     */
    public List<UserBean> userlist = new ArrayList<UserBean>();

    public HuDongModel() {
    }

    public HuDongModel(ICallback1<BaseRestApi> callback) {
        super(callback);
    }

    /**
     * The city comes from WxAppContext.getLocationId rather than from the caller, unlike
     * getWHList.
     */
    public void getMyHuDong(HudongType type, int page) {
        baseRestApi = new BaseRestApi(SeverUrl.HUDONG_LIST);
        baseRestApi.setTag("getMyHuDong");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("page", page);
        requestParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        requestParams.put("city_id", WxAppContext.getLocationId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * Sends the same keys as getZHFList but to a different endpoint: only page and the current
     * user id.
     */
    public void getList(int page) {
        baseRestApi = new BaseRestApi(SeverUrl.MY_HUDONG_LIST);
        baseRestApi.setTag("getList");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("page", page);
        requestParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * Category and city come from the caller and are put as given, so a null category1_id or
     * cityId is handed straight to HttpParams.
     */
    public void getWHList(int page, String category1_id, String cityId) {
        baseRestApi = new BaseRestApi(SeverUrl.W_HUDONG_LIST);
        baseRestApi.setTag("getWHList");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("page", page);
        requestParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        requestParams.put("category1_id", category1_id);
        requestParams.put("city_id", cityId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    public void getZHFList(int page) {
        baseRestApi = new BaseRestApi(SeverUrl.MY_ZHUANFA_LIST);
        baseRestApi.setTag("getZHFList");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("page", page);
        requestParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * Only the record id is sent; no user id is attached to this request.
     */
    public void getDetail(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.HUDONG_DETAIL);
        baseRestApi.setTag("getDetail");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("id", id);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * Pairs the record id with the current user id.
     */
    public void getIntegration(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.ZHUANFA_INTEGRAL);
        baseRestApi.setTag("getIntegration");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("id", id);
        requestParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * This endpoint takes camelCase keys (cityId, userId) where the list calls use city_id and
     * user_id; renaming a key would send the value to the server under a different name.
     */
    public void shareWs(String type, String cityId, String id) {
        baseRestApi = new BaseRestApi(SeverUrl.SHARE_WX);
        baseRestApi.setTag("shareWs");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("id", id);
        requestParams.put("type", type);
        requestParams.put("cityId", cityId);
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * Deletion is keyed by id alone; the current user is not sent.
     */
    public void deleteShare(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.DELETE_SHARE);
        baseRestApi.setTag("deleteShare");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("id", id);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
