package com.ws.wsplus.bean;

/** A third-party account after sign-in: its open id, name and platform type (1 WeChat, 2 QQ, 3 Weibo). */
public class UserData {
    private final String userId;
    private final String userName;
    private final int type;

    public UserData(String userId, String userName, int type) {
        this.userId = userId;
        this.userName = userName;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getType() {
        return type;
    }
}
