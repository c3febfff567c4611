package com.ws.wsplus.bean.mine;

import java.io.Serializable;

public class BandCardBean implements Serializable {
    public String id ; //主键ID
    public String user_id; //用户ID
    public String account_number; //银行账号
    public String bank_type; //开户行类型（根据数据字典）
    public String cardholder; //开户人姓名
    public String imgUrl; //银行卡图片
    /**
     * state is a string, so test it against "1" rather than as a number.
     */
    public String state; //状态（0=删除；1=正常）
    public String create_time; //时间
    public String creaidte_time; //创建时间
    public String dictdataName;
}
