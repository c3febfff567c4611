/*
 * Issues the friend-related server requests: looking up by phone, sending and listing invitations,
 * listing friends and adding a friend. Each method creates a fresh BaseRestApi for a SeverUrl
 * endpoint, tags it with the method's name, fills its HttpParams, sets them back and passes it to
 * ApiHelper.callApi with the inherited restApiCallback. The baseRestApi field is overwritten on
 * every call. The current user id comes from WxAppContext under a key that varies by request.
 */
package com.ws.wsplus.bean.message;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;

import foundation.callback.ICallback1;

public class MessageModel extends BaseApiModel {

    public MessageModel(){

    }

    public MessageModel(ICallback1<BaseRestApi> callback) {
        super(callback);
    }

    public void searchFriendByPhone(String phone){
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_FRIEND_BY_PHONE);
        baseRestApi.setTag("searchFriendByPhone");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        // The phone string is sent exactly as given, with no formatting or check.
        httpParams.put("phone", phone);
        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 邀请好友
     * @param targetUserId 目标id
     * @param extra 附加信息，为空时不发送
     */
    public void sendAddFriendInfo(String targetUserId, String extra){

        baseRestApi = new BaseRestApi(SeverUrl.SEND_ADD_FRIEND_INFO);
        baseRestApi.setTag("sendAddFriendInfo");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("fromUserId", WxAppContext.getInstance().getCurrentUserId());//谁邀请
        httpParams.put("targetUserId", targetUserId);
        // TextUtils.isEmpty covers both null and "", so either one omits extra.
        if (!TextUtils.isEmpty(extra)) {
            httpParams.put("extra", extra);
        }
        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 搜索所有的朋友
     */
    public void seachAllFriend(){
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_ALL_FRIEND);
        baseRestApi.setTag("seachAllFriend");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        // The current user is sent under "id", whereas addFriend uses "user_id".
        httpParams.put("id", WxAppContext.getInstance().getCurrentUserId());
        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * Sends the current user as user_id and the other party as friend_id.
     */
    public void addFriend(String friendId){
        baseRestApi = new BaseRestApi(SeverUrl.ADD_FRIEND);
        baseRestApi.setTag("addFriend");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        httpParams.put("friend_id", friendId);
        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    public void seachAllInvite(int pageNo){
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_ALL_INVITE);
        baseRestApi.setTag("seachAllInvite");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("id", WxAppContext.getInstance().getCurrentUserId());
        // pageNo is sent as "page", with the current user under "id".
        httpParams.put("page",pageNo);
        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


}
