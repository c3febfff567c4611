package com.ws.wsplus.enums;

/** A group chat or a team; the code is the group's "type" (0 group chat, 1 team). */
public enum ChatType {
    群聊(0), 团队(1);

    private final int code;

    ChatType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
