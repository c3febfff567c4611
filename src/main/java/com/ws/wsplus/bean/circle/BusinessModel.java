/*
 * Holds one micro-circle post in public fields and sends its listing, search, detail, red-packet,
 * publish, upload and leave-message requests. Every request method first assigns a new BaseRestApi
 * to the inherited baseRestApi, tags it with its own method name and hands it with the
 * restApiCallback field to ApiHelper. Parameters travel in two ways. getBusinessList, searchWsList
 * and leaveMessage build the URL from a map through RestApi.getRqstUrl, and getFriendList
 * concatenates its query by hand. The other methods put their parameters in HttpParams.
 */
package com.ws.wsplus.bean.circle;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.RestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.BusinessRedPackageBean;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.microRefPropertiesItem;

import foundation.callback.ICallback1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessModel extends BaseApiModel {
    public int type;
    public String video_url;
    public String city_id;
    public String user_id;
    public String sec_transaction_type;
    public int publishwyq;//是否发布朋友圈
    public int publishwsq;//是否发布商圈
    public String createtime;
    public int is_red_packet;//是否为红包商家微圈
    /**
     * Red-packet details for the post; is_red_packet is a separate int field, and nothing here
     * keeps the two in step.
     */
    public BusinessRedPackageBean redPacket;
    public String return_type;
    public String myCollectionId;
    public String introduction;
    public int myCollectionCount;
    public int goodMessageCount;
    public String realname_type;
    public String nickname;
    public ArrayList<MicroRefImgItem> microRefImg;
    public String id;
    public ArrayList<microRefPropertiesItem> microRefProperties;
    public String head_img_url;
    /**
     * goods_price is an int while goods_priceStr is a string; neither is derived from the other in
     * this class.
     */
    public int goods_price;
    public String goods_priceStr;

    public BusinessModel(ICallback1<BaseRestApi> callback) {
        super(callback);
    }

    public BusinessModel() {
    }

    /**
     * 微圈列表
     */
    public void getBusinessList(int page, int type, String cityId) {
        // The map holds only strings, so numbers are converted by concatenation, e.g. page 2 and
        // type 1 become "2" and "1".
        String userId = WxAppContext.getInstance().getCurrentUserId();
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("page", "" + page);
        requestParams.put("type", "" + type);
        requestParams.put("city_id", cityId);
        requestParams.put("user_id", userId);

        // The parameters are built into the request URL rather than put into HttpParams.
        String rqstUrl = RestApi.getRqstUrl(SeverUrl.SEARCHWS, requestParams);
        baseRestApi = new BaseRestApi(rqstUrl);
        baseRestApi.setTag("getBusinessList");

        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getFriendList(int page, int type, String cityId) {
        String userId = WxAppContext.getInstance().getCurrentUserId();
        // Same endpoint as getBusinessList, but the query is concatenated directly: page 2, cityId
        // "10", user "u1" and type 1 give SEARCHWS?page=2&city_id=10&user_id=u1&type=1, with each
        // value inserted exactly as its string form.
        baseRestApi = new BaseRestApi(SeverUrl.SEARCHWS + "?" + "page=" + page + "&"
                + "city_id=" + cityId + "&"
                + "user_id=" + userId + "&" + "type=" + type);
        baseRestApi.setTag("getFriendList");
        baseRestApi.requestHttpParams();

        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 微客详情
     */
    public void getBusinessDetail(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCHWS_DETAIL);
        baseRestApi.setTag("getBusinessDetail");

        // The user key is userId here, while most other methods in this class send user_id.
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("id", id);
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        baseRestApi.setRequestHttpParams(requestParams);

        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 抢红包
     */
    public void fetchRedPackage(String redId, int pubtype) {
        baseRestApi = new BaseRestApi(SeverUrl.FETCH_RED_PACKET);
        baseRestApi.setTag("fetchRedPackage");

        String userId = WxAppContext.getInstance().getCurrentUserId();
        // The current user is read at call time; the red packet id and pub_type come from the
        // caller.
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("user_id", userId);
        requestParams.put("red_packet_id", redId);
        requestParams.put("pub_type", pubtype);
        baseRestApi.setRequestHttpParams(requestParams);

        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void publishWs(String microCircle, String chargeId, String payment) {
        baseRestApi = new BaseRestApi(SeverUrl.PUBLISH_WS);
        baseRestApi.setTag("publishWs");
        HttpParams params = baseRestApi.requestHttpParams();
        // TextUtils.isEmpty is true for both null and "", so chargeId and payment are added only
        // when they hold text; microCircle is always put.
        if (!TextUtils.isEmpty(chargeId)){
            params.put("chargeId",chargeId);
        }
        if (!TextUtils.isEmpty(payment)){
            params.put("payment",payment);
        }
        params.put("microCircle",microCircle);
        baseRestApi.setRequestHttpParams(params);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 上传图片或者视频
     */
    public void uploadFile(File file) {
        baseRestApi = new BaseRestApi(SeverUrl.MICROCIRCLE_FILE);
        baseRestApi.setTag("uploadFile");
        HttpParams params = baseRestApi.requestHttpParams();
        // The File object itself is put under the key file, so the request carries the file rather
        // than a path string.
        params.put("file", file);
        baseRestApi.setRequestHttpParams(params);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //搜索
    public void searchWsList(int page, int tabtype, String tabname) {
        // The city comes from the stored location id, not from the caller, and the user from the
        // current login; tabtype 3 is sent as "3".
        String cityId = WxAppContext.getLocationId();
        String userId = WxAppContext.getInstance().getCurrentUserId();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("page", "" + page);
        requestParams.put("tabtype", "" + tabtype);
        requestParams.put("tabname", tabname);
        requestParams.put("city_id", cityId);
        requestParams.put("user_id", userId);

        String rqstUrl = RestApi.getRqstUrl(SeverUrl.SEARCH_WS_LIST, requestParams);
        baseRestApi = new BaseRestApi(rqstUrl);
        baseRestApi.setTag("searchWsList");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 微圈详情  留言
     */
    public void searchLeaveMessage(int type, String user_id, String micro_circle_id) {
        // The user id is supplied by the caller instead of being read from WxAppContext, so it may
        // differ from the logged-in user.
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_LEAVE_MESSAGE);
        baseRestApi.setTag("searchLeaveMessage");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("type", type);
        requestParams.put("user_id", user_id);
        requestParams.put("micro_circle_id", micro_circle_id);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 发起  留言
     */
    public void leaveMessage(int type, String userId, String friendId, String micro_circle_id, String text, String parentId) {
        // All six values, including the message text under the key context, go into the URL
        // through RestApi.getRqstUrl; type is stringified, e.g. 1 becomes "1".
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("user_id", userId);
        requestParams.put("friend_id", friendId);
        requestParams.put("micro_circle_id", micro_circle_id);
        requestParams.put("type", "" + type);
        requestParams.put("context", text);
        requestParams.put("parent_id", parentId);

        String rqstUrl = RestApi.getRqstUrl(SeverUrl.LEAVE_MESSAGE, requestParams);
        baseRestApi = new BaseRestApi(rqstUrl);
        baseRestApi.setTag("leaveMessage");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 我的 留言
     */
    public void myLeaveMessage(int page) {
        // Pages through the current user's messages only; page is put as an int.
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_WDLY);
        baseRestApi.setTag("myLeaveMessage");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        requestParams.put("page", page);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
