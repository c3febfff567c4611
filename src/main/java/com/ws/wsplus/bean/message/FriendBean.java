/*
 * Serializable friend record with public fields: both user ids, profile text, creation time and an
 * integer status.
 */
package com.ws.wsplus.bean.message;

import java.io.Serializable;

/**
 * 朋友实体类
 */
public class FriendBean implements Serializable {

    public String id;
    public String user_id;
    public String friend_id;
    public String head_img_url;
    public String signature;
    public String nickname;
    public String createTime;
    public int status;
}
