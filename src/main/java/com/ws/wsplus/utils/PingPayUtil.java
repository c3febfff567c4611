package com.ws.wsplus.utils;

import android.app.Activity;
import android.widget.TextView;

import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.enums.PayType;
import com.ws.wsplus.eventbus.WxPayEvent;

import foundation.ToastManager;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import org.greenrobot.eventbus.EventBus;

import payment.PaymentService;

/**
 * Pays an amount: the backend creates the charge (at the URL the caller names), the payment
 * service takes it, and once it is paid a WxPayEvent carries the charge's id on.
 */
public class PingPayUtil {
    /** The trade number (the charge's id) of the last payment that went through. */
    public static String out_trade_no;

    /** The amount typed into a field, in yuan; 0 when it is empty or not a number. */
    public static double getAmount(TextView view) {
        return getAmount(view.getText().toString());
    }

    public static double getAmount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** @param amount in yuan; @param payType a PayType code */
    public void pay(final Activity activity, String createChargeUrl, double amount, final int payType) {
        final String channel = payType == PayType.微信.getCode() ? "wx" : "alipay";
        BaseRestApi api = new BaseRestApi(createChargeUrl);
        api.setTag("createCharge");
        api.requestHttpParams().put("amount", (int) Math.round(amount * 100));
        api.requestHttpParams().put("channel", channel);
        api.requestHttpParams().put("userId", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(api, new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi reply) {
                if (!ApiHelper.filterError(reply)) {
                    return;
                }
                final String chargeId = JSONUtils.getString(reply.responseData, "data");
                PaymentService.pay(activity, channel, reply.responseData.toString(), new PaymentService.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        if (paid) {
                            out_trade_no = chargeId;
                            EventBus.getDefault().post(new WxPayEvent(payType, chargeId));
                        } else {
                            ToastManager.manager.show("支付未完成");
                        }
                    }
                });
            }
        });
    }
}
