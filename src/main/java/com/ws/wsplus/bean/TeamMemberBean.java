package com.ws.wsplus.bean;

import java.io.Serializable;

/** A member of a team, or an application to join one (state 1 = pending). */
public class TeamMemberBean implements Serializable {
    public String userId;
    public String groupId;
    public String nickname;
    public String head_img_url;
    public String signature;
    public int state;
}
