/*
 * Read-only data holder for one message on a post, exposed only through getters. It carries ids
 * tying the message to a parent, a user, a friend and a post (micro_circle_id), plus display
 * names, an avatar URL, the text and a creation time. Each reply in list is itself a GoodMsg, so
 * the same getters serve every level of a thread.
 */
package com.ws.wsplus.bean;

import java.io.Serializable;
import java.util.List;

/** A message left on a post, with the replies to it (list). */
public class GoodMsg implements Serializable {
    private String id;
    private String parent_id;
    private String user_id;
    private String friend_id;
    private String micro_circle_id;
    private String type;
    private String username;
    private String friendname;
    private String nickname;
    private String head_img_url;
    private String context;
    /**
     * Kept as a ready-made string; nothing here parses it into a date.
     */
    private String createTimeStr;
    /**
     * Never initialised here, so it stays null unless the parsed data set it; check before
     * iterating.
     */
    private List<GoodMsg> list;

    public String getId() {
        return id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public String getMicro_circle_id() {
        return micro_circle_id;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getFriendname() {
        return friendname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getContext() {
        return context;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public List<GoodMsg> getList() {
        return list;
    }
}
