/*
 * Wraps each red-packet endpoint in one call to NetClient.post. Each call passes the endpoint
 * name, the class to parse the answer into, then key and value strings in alternation. getRpInfo
 * hands its callback to NetClient, and getToken posts on a new thread and returns null at once.
 * The flows need their calls in order: sendCode before bindCard, sendResetPswdCode before
 * reSetPswd, and sendSinglePeak before payRp.
 */
package com.velnetor.rylib.rp.http;

import com.velnetor.rylib.common.http.NetClient;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.rp.http.model.CodeModel;
import com.velnetor.rylib.rp.http.model.RedEnvelopeModel;
import com.velnetor.rylib.rp.http.model.SubmitCardNumModel;

/**
 * Requests of the red-packet screens. token is the URL-encoded IM vendor token of userId. The methods
 * without a callback block (call them off the main thread) and answer null when the server can't be reached.
 */
public final class HttpManager {
    private HttpManager() {
    }

    /** Tells the server the user's name and avatar; the answer is not needed. */
    public static BaseModel getToken(final String userId, final String token, final String name, final String icon, boolean force) {
        // The post runs on its own thread and its answer is dropped, so the caller never waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetClient.post("jrmfToken", BaseModel.class, "userId", userId, "token", token, "name", name, "icon", icon);
            }
        }).start();
        return null;
    }

    public static void getRpInfo(String userId, String token, String userName, String userIcon, INetCallbackImpl callback) {
        // The callback receives the result instead of a return value.
        NetClient.post("jrmfRpInfo", BaseModel.class, callback, "userId", userId, "token", token, "name", userName, "icon", userIcon);
    }

    public static SubmitCardNumModel submitCardno(String userId, String token, String cardNo) {
        // The answer names the card's bank and, once the owner is verified, the owner's name and
        // identity number.
        return NetClient.post("jrmfSubmitCardNo", SubmitCardNumModel.class, "userId", userId, "token", token, "bankCardNo", cardNo);
    }

    public static BaseModel submitNameAndIdentityno(String userId, String token, String realName, String identityNo) {
        return NetClient.post("jrmfRealName", BaseModel.class, "userId", userId, "token", token, "realName", realName,
                "identityNo", identityNo);
    }

    public static CodeModel sendCode(String userId, String token, String realName, String identityNo, String bankNo,
                                     String bankCardNo, String phone) {
        // The CodeModel's mobileToken is the value bindCard sends back with the SMS code. The
        // phone number goes out under the key mobileNo.
        return NetClient.post("jrmfBindCardCode", CodeModel.class, "userId", userId, "token", token, "realName", realName,
                "identityNo", identityNo, "bankNo", bankNo, "bankCardNo", bankCardNo, "mobileNo", phone);
    }

    public static BaseModel bindCard(String userId, String token, String mobileToken, String realName, String identityNo,
                                     String bankNo, String bankCardNo, String phone, String code) {
        // Repeats the details given to sendCode, adding its mobileToken and the SMS code as
        // verifyCode.
        return NetClient.post("jrmfBindCard", BaseModel.class, "userId", userId, "token", token, "mobileToken", mobileToken,
                "realName", realName, "identityNo", identityNo, "bankNo", bankNo, "bankCardNo", bankCardNo, "mobileNo", phone,
                "verifyCode", code);
    }

    public static BaseModel setPswd(String userId, String token, String password) {
        return NetClient.post("jrmfSetPwd", BaseModel.class, "userId", userId, "token", token, "password", password);
    }

    public static CodeModel sendResetPswdCode(String userId, String token, String realName, String identityNo, String phone) {
        return NetClient.post("jrmfResetPwdCode", CodeModel.class, "userId", userId, "token", token, "realName", realName,
                "identityNo", identityNo, "mobileNo", phone);
    }

    public static BaseModel reSetPswd(String userId, String token, String serialId, String phone, String vcode, String password) {
        // serialId goes out under the key mobileToken, so it is the value that sendResetPswdCode's
        // CodeModel carried.
        return NetClient.post("jrmfResetPwd", BaseModel.class, "userId", userId, "token", token, "mobileToken", serialId,
                "mobileNo", phone, "verifyCode", vcode, "password", password);
    }

    public static RedEnvelopeModel sendSinglePeak(String userId, String token, String amount, String message, String targetId,
                                                  String envelopeName) {
        // Only places the order; the RedEnvelopeModel's envelopesID must then be paid with payRp.
        // message is sent as summary and targetId as receiveUserId.
        return NetClient.post("jrmfSendSingle", RedEnvelopeModel.class, "userId", userId, "token", token, "amount", amount,
                "summary", message, "receiveUserId", targetId, "envelopeName", envelopeName);
    }

    /** Pays a red packet from the wallet's balance; password only when the order asked for it. */
    public static BaseModel payRp(String userId, String token, String envelopesId, String password) {
        // envelopesId is the envelopesID returned by sendSinglePeak.
        return NetClient.post("jrmfPay", BaseModel.class, "userId", userId, "token", token, "envelopesID", envelopesId,
                "password", password);
    }
}
