/*
 * Serializable Dami page base info: buyer and seller ids, nickname, "0"/"1" string flags and an
 * embedded AddressBean for the address.
 */
package com.ws.wsplus.bean.mine;

import java.io.Serializable;

public class DamiBaseInfoBean implements Serializable {
    public String buyerId; // 买家用户ID
    public String sellerId; // 卖家用户ID
    public String sec_transaction_type; // 累计下单类型（0=非游戏类，1=游戏类）
    public String realname_type; // 是否实名认证（0=否，1=是）
    public String nickname; // 昵称
    public String return_type; // 允许接受退货/换货（0=否；1=是）
    public AddressBean myAddress; // 我的地址
    public String nickhead_img_urlname;
}
