package com.ws.wsplus.enums;

/** Which team list a screen shows. */
public enum TeamType {
    微团队, 我创建的团队, 我加入的团队
}
