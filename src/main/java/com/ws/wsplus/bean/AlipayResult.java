/*
 * Data holder whose response field is itself an AlipayResult, so one class describes both the
 * outer wrapper and a nested object carrying out_trade_no; the accessors only store and return
 * references.
 */
package com.ws.wsplus.bean;

public class AlipayResult {
    private AlipayResult alipay_trade_app_pay_response;
    private String out_trade_no;

    public AlipayResult getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public void setAlipay_trade_app_pay_response(AlipayResult alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

}
