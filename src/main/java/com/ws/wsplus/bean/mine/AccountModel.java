/*
 * Wraps the server's account, bank card, Dami order and deal endpoints as requests made on behalf
 * of the current user. Each method builds a new BaseRestApi for one SeverUrl endpoint, or for a
 * URL the caller gives. It tags the request with the method's own name and fills form or JSON
 * parameters, mostly keyed by the current user id from WxAppContext. It then hands the request to
 * ApiHelper.callApi together with the restApiCallback given to the constructor. Each call
 * overwrites the shared baseRestApi field, so a callback serving several requests tells them apart
 * by tag.
 */
package com.ws.wsplus.bean.mine;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.RestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.enums.DealType;

import foundation.callback.ICallback1;

import org.json.JSONObject;

/**
 * 用户账户Model
 */

public class AccountModel extends BaseApiModel {
    //总发心(币)
    public String account;

    /**
     * Passes no callback, so restApiCallback keeps whatever value BaseApiModel's default
     * constructor gives it.
     */
    public AccountModel() {
        super();
    }

    /**
     * The callback stored here is handed to ApiHelper.callApi with every request this instance
     * builds; its tag, for example "getAccount", names the method that built it.
     */
    public AccountModel(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    /**
     * 查看用户账户信息
     */
    public void getAccount() {
        // A fresh BaseRestApi replaces the previous one in baseRestApi, so an earlier request is
        // no longer reachable through the field.
        baseRestApi = new BaseRestApi(SeverUrl.SEATCH_ACCOUNT);
        // The tag equals the method name, so a callback shared by several methods can route the
        // result.
        baseRestApi.setTag("getAccount");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        // The account lookup keys the current user as "id", while the bank-card calls use
        // "userId".
        requestParams.put("id", WxAppContext.getInstance().getCurrentUserId());
        // The filled parameters are written back onto the request before it is sent.
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 查看用户绑定的银行卡信息
     */
    public void searchBankCard() {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_BANK_CARD);
        baseRestApi.setTag("searchBankCard");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        // The current user is the only parameter, so the result covers that user's own cards.
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());

        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 解绑银行卡
     *
     * @param id 银行卡id
     */
    public void unbindBankCard(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.UNBIND_BANK_CARD);
        baseRestApi.setTag("unbindBankCard");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        // The card id from the caller goes under "id", next to the current user id under "userId".
        requestParams.put("id", id);

        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 绑定银行卡
     */
    public void bindBankCard(JSONObject jsonObject) {
        // JsonQuest sends the caller's JSONObject as the body; no user id is added here, so any
        // field the server needs must already be in jsonObject.
        baseRestApi = new BaseRestApi(SeverUrl.BIND_BANK_CARD, RestApi.RequestType.JsonQuest);
        baseRestApi.setTag("bindBankCard");
        baseRestApi.setJsonObject(jsonObject);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 充值
     */
    public void deposit(JSONObject jsonObject) {
        // Same JSON-body pattern as bindBankCard; the deposit fields come entirely from the
        // caller.
        baseRestApi = new BaseRestApi(SeverUrl.DEPOSIT, RestApi.RequestType.JsonQuest);
        baseRestApi.setTag("deposit");
        baseRestApi.setJsonObject(jsonObject);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 查询大米页面基础信息
     */
    public void initDmBaseInfo(String sellerId) {
        baseRestApi = new BaseRestApi(SeverUrl.SELECT_DM_BASE_INFO);
        baseRestApi.setTag("initDmBaseInfo");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        // The current user is sent as the buyer and the given sellerId as the other party.
        requestParams.put("buyerId", WxAppContext.getInstance().getCurrentUserId());
        requestParams.put("sellerId", sellerId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 支付生成大米订单
     *
     * @param amount 金额
     * @param payId  支付渠道
     */
    public void createDm(int amount, String payId) {
        baseRestApi = new BaseRestApi(SeverUrl.CREATE_DM);
        baseRestApi.setTag("createDm");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        // Only amount and channel are sent, with no user id or version, unlike createOrder.
        requestParams.put("amount", amount);
        requestParams.put("channel", payId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 生成其他币种订单
     */
    public void createOrder(String url, int amount, String payId) {
        // The caller picks the endpoint, so one method serves every currency; the tag stays
        // "createOrder" for all of them.
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("createOrder");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("amount", amount);
        requestParams.put("channel", payId);
        // version is fixed at "1", and the current user id is added beside amount and channel.
        requestParams.put("version", "1");
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 查询交易列表
     */
    public void getDealList(DealType dealType, int page) {
        String url;
        // Any DealType other than 买家 takes the seller branch, both here and when choosing the id
        // key below.
        if (dealType == DealType.买家) {
            url = SeverUrl.GET_BUYER_LIST;
        } else {
            url = SeverUrl.GET_SELLER_LIST;
        }
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("getDealList");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("page", page);
        // The same test picks the key: buyer lists send the user as buyerId, seller lists send it
        // as sellerId. For example, 买家 with page 2 sends page=2 and buyerId set to the current
        // user.
        if (dealType == DealType.买家) {
            requestParams.put("buyerId", WxAppContext.getInstance().getCurrentUserId());
        } else {
            requestParams.put("sellerId", WxAppContext.getInstance().getCurrentUserId());
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 查看交易订单基础信息
     */
    public void getDealDetail(DealType dealType, String orderId) {
        String url;
        // Only the URL depends on the side here; the user id goes under "userId" for both buyer
        // and seller.
        if (dealType == DealType.买家) {
            url = SeverUrl.GET_BUYER_BASE_INFO;
        } else {
            url = SeverUrl.GET_SELLER_BASE_INFO;
        }
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("getDealDetail");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("orderId", orderId);
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 确认大米价格
     */
    public void confirmDM(String orderId, String dmBuyerId) {
        baseRestApi = new BaseRestApi(SeverUrl.CONFIRM_DM);
        baseRestApi.setTag("confirmDM");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("orderId", orderId);
        // The value passed as dmBuyerId is sent under the key "sellerId".
        requestParams.put("sellerId", dmBuyerId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 延长收货
     */
    public void delayGoods(String orderId, String dmBuyerId) {
        baseRestApi = new BaseRestApi(SeverUrl.ELAY_RECEIVING);
        baseRestApi.setTag("delayGoods");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("orderId", orderId);
        // dmBuyerId is sent as buyerId, next to the orderId of the order being extended.
        requestParams.put("buyerId", dmBuyerId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 申请退货/换货
     */
    public void applyChangeGoods(String orderId, String dmBuyerId, int type) {
        // type 0 selects RETURN_GOODS, and any other value, not only 1, selects EXCHANGE_GOODS;
        // both share the tag and the parameters below.
        if (type == 0) {
            // 退货
            baseRestApi = new BaseRestApi(SeverUrl.RETURN_GOODS);
        } else {
            // 换货
            baseRestApi = new BaseRestApi(SeverUrl.EXCHANGE_GOODS);
        }
        baseRestApi.setTag("applyChangeGoods");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("orderId", orderId);
        requestParams.put("buyerId", dmBuyerId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 确认收货
     */
    public void confirmAcceptGoods(String orderId, String dmBuyerId) {
        // Uses the same orderId and buyerId pair as delayGoods and applyChangeGoods.
        baseRestApi = new BaseRestApi(SeverUrl.CONFIRM_ACCEPT_GOODS);
        baseRestApi.setTag("confirmAcceptGoods");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("orderId", orderId);
        requestParams.put("buyerId", dmBuyerId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 卖家发货
     */
    public void sendGoods(String orderId, String dmExpressType, String dmExpressNumber, String dmBuyerId) {
        baseRestApi = new BaseRestApi(SeverUrl.DELIVER_GOODS);
        baseRestApi.setTag("sendGoods");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("orderId", orderId);
        // The courier code goes as expressType and the tracking number as expressNo; the id in
        // dmBuyerId is sent under "sellerId".
        requestParams.put("expressType", dmExpressType);
        requestParams.put("expressNo", dmExpressNumber);
        requestParams.put("sellerId", dmBuyerId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 米币充值
     */
    public void rechargeWm(int amount, String payId) {
        baseRestApi = new BaseRestApi(SeverUrl.RECHARGE_WM);
        baseRestApi.setTag("rechargeWm");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("amount", amount);
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        // The payment channel goes under "chargeId" here, whereas createDm and createOrder send it
        // as "channel".
        requestParams.put("chargeId", payId);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 查看账户明细
     */
    public void searchAccountList(int page, int type) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_ACCOUNT_LIST);
        baseRestApi.setTag("searchAccountList");
        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("page", page);
        requestParams.put("id", WxAppContext.getInstance().getCurrentUserId());
        // type is passed through unchanged next to page and the user id under "id", as in
        // getAccount.
        requestParams.put("type", type);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 查看绑定新卡时银行列表
     */
    public void getBankList() {
        baseRestApi = new BaseRestApi(SeverUrl.GET_BANK_LIST);
        baseRestApi.setTag("getBankList");
        // requestHttpParams is called but nothing is added, so the request carries no user id or
        // other parameters.
        baseRestApi.requestHttpParams();
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
