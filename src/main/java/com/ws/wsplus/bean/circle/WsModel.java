/*
 * Serializable holder of a seller's account id, brand and product names, with public fields only.
 */
package com.ws.wsplus.bean.circle;

import java.io.Serializable;

/**
 * 微商微信号
 */
public class WsModel implements Serializable {
    public String id;
    public String userId;
    public String userName;
    public String name ;//品牌名称
    public String sub ;
    public String pro_value ;//品牌名称，产品名称
    public String micro_dump_id ;//微信号
}
