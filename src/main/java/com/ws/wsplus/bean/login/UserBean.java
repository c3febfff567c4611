/*
 * Public-field holder for a listed user; avatar URL and nickname also have getters, while id is
 * read as a field.
 */
package com.ws.wsplus.bean.login;

import java.io.Serializable;

/** A user shown in a list (HuDongModel.userlist). */
public class UserBean implements Serializable {
    public String id;
    public String nickname;
    public String head_img_url;

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getNickname() {
        return nickname;
    }
}
