package com.ws.wsplus.eventbus;

/**
 * Posted when a payment has gone through: the pay type's code (PayType) and the paid charge's id.
 */
public class WxPayEvent {
    private final int payType;
    private final String id;

    public WxPayEvent(int payType, String id) {
        this.payType = payType;
        this.id = id;
    }

    public int getPayType() {
        return payType;
    }

    public String getId() {
        return id;
    }
}
