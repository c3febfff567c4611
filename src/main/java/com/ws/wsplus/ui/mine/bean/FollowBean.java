/*
 * Holds a followed entry's head image, name and content; the no-argument constructor leaves all
 * three null for later assignment.
 */
package com.ws.wsplus.ui.mine.bean;

import java.io.Serializable;

/**
 * 关注Bean
 */
public class FollowBean implements Serializable {

    public String headIma;

    public String name;

    public String content;

    public FollowBean(String headIma, String name, String content) {
        this.headIma = headIma;
        this.name = name;
        this.content = content;
    }
    public FollowBean(){

    }
}
