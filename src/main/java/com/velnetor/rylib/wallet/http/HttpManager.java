/*
 * Wraps each wallet server action in one static call to NetClient.post. That call takes the action
 * name, the model class the reply is parsed into, the callback, and then alternating key and value
 * strings. The calls chain through the tokens the replies carry: checkPwd or checkIdentity yields
 * a valiToken for setPwd, and getPwdReqCode yields a mobileToken that getPwdByCode sends along
 * with the SMS code to get a valiToken. Every request also carries userId and the vendor token.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.http.NetClient;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.wallet.http.model.BankBranch;
import com.velnetor.rylib.wallet.http.model.CheckPwdModel;
import com.velnetor.rylib.wallet.http.model.CityModel;
import com.velnetor.rylib.wallet.http.model.GetPwdModel;

/** Requests of the wallet screens; answers come to the callback on the main thread. */
public final class HttpManager {
    /**
     * No instances: every method is static.
     */
    private HttpManager() {
    }

    public static void checkPwd(String userId, String thirdToken, String pwd, ModelHttpCallBack<CheckPwdModel> cb) {
        // Each key must sit directly before its value; swapping a pair would send the value under
        // the wrong name.
        NetClient.post("walletCheckPwd", CheckPwdModel.class, cb, "userId", userId, "token", thirdToken, "password", pwd);
    }

    public static void checkIdentity(String userId, String thirdToken, String name, String idCard, ModelHttpCallBack<CheckPwdModel> cb) {
        NetClient.post("walletCheckIdentity", CheckPwdModel.class, cb, "userId", userId, "token", thirdToken, "realName", name,
                "identityNo", idCard);
    }

    public static void getPwdReqCode(String userId, String thirdToken, String name, String idCard, String phone,
                                     ModelHttpCallBack<GetPwdModel> cb) {
        NetClient.post("jrmfResetPwdCode", GetPwdModel.class, cb, "userId", userId, "token", thirdToken, "realName", name,
                "identityNo", idCard, "mobileNo", phone);
    }

    /**
     * mobileToken comes from the GetPwdModel that getPwdReqCode returned; the reply's valiToken
     * then goes to setPwd.
     */
    public static void getPwdByCode(String userId, String thirdToken, String mobileToken, String code, ModelHttpCallBack<CheckPwdModel> cb) {
        NetClient.post("walletCheckCode", CheckPwdModel.class, cb, "userId", userId, "token", thirdToken, "mobileToken", mobileToken,
                "verifyCode", code);
    }

    public static void updateUserInfo(String userId, String thirdToken, String name, String idCard, ModelHttpCallBack<BaseModel> cb) {
        NetClient.post("jrmfRealName", BaseModel.class, cb, "userId", userId, "token", thirdToken, "realName", name, "identityNo", idCard);
    }

    /** Sets the pay password: after a check (valiToken) or, the first time, with the owner's name and ID. */
    public static void setPwd(String userId, String thirdToken, String valiToken, String name, String idCard, String pwd,
                              ModelHttpCallBack<BaseModel> cb) {
        // SetPayPwdActivity fills in either valiToken or the name and ID pair from its extras,
        // leaving the other side null.
        NetClient.post("walletSetPwd", BaseModel.class, cb, "userId", userId, "token", thirdToken, "valiToken", valiToken,
                "realName", name, "identityNo", idCard, "password", pwd);
    }

    /** The cities of a province; an empty code lists the provinces. */
    public static void loadCities(String userId, String thirdToken, String provinceAreaCode, ModelHttpCallBack<CityModel> cb) {
        NetClient.post("walletCities", CityModel.class, cb, "userId", userId, "token", thirdToken, "areacode", provinceAreaCode);
    }

    public static void loadBranch(String userId, String thirdToken, String provinceCode, String cityCode, String bankNo,
                                  ModelHttpCallBack<BankBranch> cb) {
        NetClient.post("walletBranches", BankBranch.class, cb, "userId", userId, "token", thirdToken, "provinceCode", provinceCode,
                "cityCode", cityCode, "bankNo", bankNo);
    }
}
