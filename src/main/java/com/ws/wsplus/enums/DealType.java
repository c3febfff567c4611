package com.ws.wsplus.enums;

/** Which side of a deal the user is on. */
public enum DealType {
    买家, 卖家
}
