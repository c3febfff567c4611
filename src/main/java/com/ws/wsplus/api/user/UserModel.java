/*
 * Holds a user's profile fields and sends the account requests: login, registration, SMS codes,
 * password changes, profile lookup, signing in, verification and address calls. Each request
 * method creates a BaseRestApi for a SeverUrl address in the inherited baseRestApi field, usually
 * tags it and fills its HttpParams. It then hands the request to ApiHelper.callApi together with
 * the constructor's callback. Methods that act for the signed-in user read the id from
 * WxAppContext at call time, so the request goes out for whichever user it holds then.
 */
package com.ws.wsplus.api.user;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.RestApi;
import com.ws.wsplus.api.SeverUrl;

import foundation.callback.ICallback1;

import org.json.JSONObject;

public class UserModel extends BaseApiModel {
    // 微信
    private final String WX = "1";
    // qq
    private final String QQ = "2";
    // 新浪
    private final String SINA = "3";
    
    /**
     * Profile fields of a user; all are Strings except sign_count, which is an int.
     */
    public String account_num;
    public String goodMessageCount;
    public String id;
    public String real_name;
    public String myCollectionCount;
    public String type;
    public String nickname;

    public int sign_count;

    public String sec_transaction_type;
    public String vcode;
    public String user_type;
    public String openId;

    public String signature;


    public String idcard_back_url;
    public String password;
    public String ws_account;
    public String sina_openid;
    public String qq_openid;
    public String return_type;
    public String realname_type;
    public String phone;
    public String states;
    public String payment;
    public String category1_id;
    public String category1_name;
    public String category1Name;
    public String sign_date;
    public String wx_openid;
    public String head_img_url;
    public String token;
    public String address;
    public String idcard_positive_url;
    public String hold_idcard_url;
    public String idcard;
    public String create_time;
    public String qrcode_url;

    public UserModel() {
    }

    public UserModel(ICallback1<BaseRestApi> restApiCallback) {
        // Passes the callback to BaseApiModel, whose restApiCallback field every request method
        // hands to ApiHelper.callApi.
        super(restApiCallback);
    }

    /**
     * 根据手机号登录
     *
     * @param tel
     * @param pwd
     * @param openid
     * @param type
     */
    public void login(String tel, String pwd, String openid, String type) {
        // Sends openId and type exactly as given, with no branching on the platform, unlike
        // register.
        baseRestApi = new BaseRestApi(SeverUrl.LOGIN);
        baseRestApi.setTag("userLogin");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("telphone", tel);
        urlParams.put("password", pwd);
        urlParams.put("openId", openid);
        urlParams.put("type", type);
        // Writes the filled parameter set back onto the request before it is sent.
        baseRestApi.setRequestHttpParams(urlParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * Uses the same UPPWD address and "upPwd" tag as updatePassword, but sends no verification
     * code.
     */
    public void upPwd(String loginame, String pwd) {
        baseRestApi = new BaseRestApi(SeverUrl.UPPWD);
        baseRestApi.setTag("upPwd");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("telphone", loginame);
        urlParams.put("password", pwd);
        baseRestApi.setRequestHttpParams(urlParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    public void upUserRemark(String userId, String friendId, String friendName) {
        // No tag is set here, unlike most methods in this class.
        baseRestApi = new BaseRestApi(SeverUrl.UPDATAREMARK);
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("userId", userId);
        urlParams.put("friendId", friendId);
        urlParams.put("name", friendName);
        baseRestApi.setRequestHttpParams(urlParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 发送短信验证码
     *
     * @param loginname
     * @param type
     */
    public void sendSMS(String loginname, int type) {
        // The phone number goes under the telphone key, the same key used by login, register and
        // the password calls.
        baseRestApi = new BaseRestApi(SeverUrl.SENDSMS);
        baseRestApi.setTag("sendSMS");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("telphone", loginname);
        urlParams.put("type", type);
        baseRestApi.setRequestHttpParams(urlParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 根据手机号注册
     *
     * @param mobile
     * @param pwd
     * @param vcode
     * @param openid
     * @param type
     */
    public void register(String mobile, String pwd, String vcode, String openid, String type) {

        baseRestApi = new BaseRestApi(SeverUrl.TOREG);
        baseRestApi.setTag("register");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("telphone", mobile);
        urlParams.put("password", pwd);
        urlParams.put("vcode", vcode);
        // Picks the parameter name for the open id by platform code: "1" gives wxOpenid, "2" gives
        // qqOpenid and "3" gives sinaOpenid. Any other value sends no open id at all. A null type
        // throws NullPointerException, because a switch on a String calls hashCode.
        switch (type) {
            case WX:
                urlParams.put("wxOpenid", openid);
                break;
            case QQ:
                urlParams.put("qqOpenid", openid);
                break;
            case SINA:
                urlParams.put("sinaOpenid", openid);
                break;
            default:

                break;
        }
        baseRestApi.setRequestHttpParams(urlParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 手机  密码  验证码
     *
     * @param mobile
     * @param password
     * @param vcode
     */


    public void updatePassword(String mobile, String password, String vcode) {
        // Shares the UPPWD address and "upPwd" tag with upPwd, adding the vcode parameter.
        baseRestApi = new BaseRestApi(SeverUrl.UPPWD);
        baseRestApi.setTag("upPwd");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("telphone", mobile);
        urlParams.put("password", password);
        urlParams.put("vcode", vcode);
        baseRestApi.setRequestHttpParams(urlParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 手机  密码  验证码
     *
     * @param mobile
     * @param password
     * @param vcode
     */


    public void getForgetpwd(String mobile, String password, String vcode) {
        // Sends the same three parameters as updatePassword, but to GETFORGETPWD under the
        // "getforgetpwd" tag.
        baseRestApi = new BaseRestApi(SeverUrl.GETFORGETPWD);
        baseRestApi.setTag("getforgetpwd");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("telphone", mobile);
        urlParams.put("password", password);
        urlParams.put("vcode", vcode);
        baseRestApi.setRequestHttpParams(urlParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }




    /**
     * 获取当前用户信息
     */
    public void getUserInfo() {
        // The id comes from the signed-in user, while getUserInfoById sends the same request for
        // any id it is given. Neither method sets a tag.
        String userId = WxAppContext.getInstance().getCurrentUserId();
        baseRestApi = new BaseRestApi(SeverUrl.GETUSERINFO);
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("id", userId);
        ApiHelper.callApi(baseRestApi, restApiCallback);


    }

    public void getUserInfoById(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.GETUSERINFO);
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("id", id);
        ApiHelper.callApi(baseRestApi, restApiCallback);


    }




    public void toSign() {

        // Signing in keys the user as id, while the verification calls below use userId and the
        // address lookup uses user_id.
        String userId = WxAppContext.getInstance().getCurrentUserId();
        baseRestApi = new BaseRestApi(SeverUrl.TOSIGN);
        baseRestApi.setTag("toSign");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("id", userId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 点击实名认证
     */
    public void clickSecruied() {
        String userId = WxAppContext.getInstance().getCurrentUserId();
        baseRestApi = new BaseRestApi(SeverUrl.CLICK_SECRRIED);
        baseRestApi.setTag("clickSecruied");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("userId", userId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 点击企业认证
     */
    public void clickGuarantee() {
        String userId = WxAppContext.getInstance().getCurrentUserId();
        baseRestApi = new BaseRestApi(SeverUrl.CLICK_GUARANTEE);
        baseRestApi.setTag("clickGuarantee");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("userId", userId);
        // Mirrors clickSecruied, using the CLICK_GUARANTEE address and its own tag.
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    public void searchMyAddress() {
        String userId = WxAppContext.getInstance().getCurrentUserId();
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_MY_ADDRESS);
        baseRestApi.setTag("searchMyAddress");
        HttpParams urlParams = baseRestApi.requestHttpParams();
        urlParams.put("user_id", userId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void insertMyAddress(JSONObject addressJson) {
        // Uses the JSON request type: the address object is sent as a JSON body via setJsonObject
        // instead of HttpParams, so its keys are whatever the caller built.
        baseRestApi = new BaseRestApi(SeverUrl.INSERT_MY_ADDRESS, RestApi.RequestType.JsonQuest);
        baseRestApi.setTag("insertMyAddress");
        baseRestApi.setJsonObject(addressJson);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void forgetPassword(String phoneNo, String credits_password) {


    }

    public void register(String phoneNo, String credits_password) {

    }

    public void loginByPlatform(String openId, int type) {

    }

    /* 0：安全认证   其他：企业认证 */
    public void seachGuarantee(int type) {
        // Only 0 selects SEARCH_SECURIED; every other value, such as 1 or -1, selects
        // SEARCH_GUARANTEE. Both branches share the tag and the userId parameter set after the if.
        if (type == 0) {
            //安全认证
            baseRestApi = new BaseRestApi(SeverUrl.SEARCH_SECURIED);
        } else {
            //企业认证
            baseRestApi = new BaseRestApi(SeverUrl.SEARCH_GUARANTEE);
        }
        baseRestApi.setTag("seachGuarantee");
        baseRestApi.requestHttpParams().put("userId", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
