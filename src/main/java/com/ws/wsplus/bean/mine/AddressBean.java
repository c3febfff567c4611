/*
 * Serializable delivery address with contact name and phone, plus int flags for visibility and
 * default choice.
 */
package com.ws.wsplus.bean.mine;

import java.io.Serializable;

public class AddressBean implements Serializable {
    public String name;
    public String phone;
    public String create_time;
    public String address;
    public String id;
    public String user_id;
    public int state;//状态  0隐藏 1 正常
    public int type;//状态  0不是默认 1默认
}
