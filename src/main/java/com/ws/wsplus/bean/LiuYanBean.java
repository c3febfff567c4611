/*
 * Pairs one GoodMsg with one WsCircleModel through package-private fields and plain accessors;
 * nothing links or checks the two objects.
 */
package com.ws.wsplus.bean;

import com.ws.wsplus.bean.circle.WsCircleModel;

public class LiuYanBean {
    GoodMsg goodMessage;
    WsCircleModel microCircle;

    public GoodMsg getGoodMessage() {
        return goodMessage;
    }

    public void setGoodMessage(GoodMsg goodMessage) {
        this.goodMessage = goodMessage;
    }

    public WsCircleModel getMicroCircle() {
        return microCircle;
    }

    public void setMicroCircle(WsCircleModel microCircle) {
        this.microCircle = microCircle;
    }
}
