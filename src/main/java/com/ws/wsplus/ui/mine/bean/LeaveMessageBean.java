/*
 * Holds one left message on a circle post, with its author's nickname and head image; list holds
 * further LeaveMessageBean entries, so messages can nest.
 */
package com.ws.wsplus.ui.mine.bean;

import java.io.Serializable;
import java.util.List;

public class LeaveMessageBean implements Serializable{
    public String id;
    public String   micro_circle_id;
    public int type;

    public String parent_id;
    public String user_id;
    public String context;
    public String create_time;
    public String nickname;
    public String head_img_url;
    public String createTimeStr;
    public String friend_id;
    public String username;
    public String friendname;

    public List<LeaveMessageBean> list;

}
