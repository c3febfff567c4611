package com.ws.wsplus.bean.mine;

import java.io.Serializable;

public class DealBean implements Serializable {
    public String buyerId; // 买家用户ID
    public String sellerId; // 卖家用户ID
    public String sec_transaction_type; // 累计下单类型（0=非游戏类，1=游戏类）
    public String realname_type; // 是否实名认证（0=否，1=是）
    public String nickname; // 昵称
    public String return_type; // 允许接受退货/换货（0=否；1=是）
    public String head_img_url; // 头像
    public String myAddressId; // 我的地址id

    public String createTime; // 创建时间
    public String orderId; // 订单ID
    public String orderNo; // 订单编号
    /**
     * user_type and status are ints, unlike the string flags above.
     */
    public int user_type; // 用户身份（0=买家；1=卖家）
    public String money; // 米币总金额
    public String moneyStr; // 订单金额
    public String collectTime; // 收货时间
    public String expressType; // 物流类型（0=字段无效；10000=顺丰；10001=中通；10002=圆通；10003=申通；10004=韵达）
    public String expressNo; // 物流编号

    public String name; // 姓名
    public String phone; // 电话
    public String address; // 地址
    public int status; // 状态（0=待付款；1=付款成功；2=已接单；3=已发货；4=已收货；5=交易完成；6=交易关闭；7=交易退换货）
    public int deliveStatus; // 发货状态 (0=未发；1=已发货)
    public String remark; // 备注

    public String refundTime; // 市场确认退货时间
    /**
     * Uses the same carrier codes as expressType.
     */
    public String refundExpressType;   // 退货物流类型（0=字段无效；10000=顺丰；10001=中通；10002=圆通；10003=申通；10004=韵达）
    public String refundExpressNo;   // 退货物流编号

    /**
     * This flag is inverted: 0 means already delayed and 1 means not yet.
     */
    public int isDelayed; // 是否已经延迟收货（0=是；1=否）

    public String chargeid; // 充值id
}
