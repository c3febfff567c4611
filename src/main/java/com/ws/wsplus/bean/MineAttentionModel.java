/*
 * Public-field holder for an image URL, a name and a sign string.
 */
package com.ws.wsplus.bean;

public class MineAttentionModel {
    public String imageURL;
    public String name;
    public String sign;
}
