package com.ws.wsplus.enums;

/** Which circle a post belongs to; the code is the post's "type" (1 微商圈, 0 微友圈). */
public enum HomeType {
    微友圈(0), 微商圈(1), 其他(2);

    private final int code;

    HomeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
