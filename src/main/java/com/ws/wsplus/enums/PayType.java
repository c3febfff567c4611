package com.ws.wsplus.enums;

/** How the user pays; the code travels in WxPayEvent. */
public enum PayType {
    微信(0), 支付宝(1);

    private final int code;

    PayType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
