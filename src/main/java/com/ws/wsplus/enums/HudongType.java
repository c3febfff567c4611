package com.ws.wsplus.enums;

/** Which 微互动 list a screen shows. */
public enum HudongType {
    互动列表, 我的互动, 我的转发
}
