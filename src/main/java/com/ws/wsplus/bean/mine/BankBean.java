/*
 * Serializable bank dictionary entry: id, key, name, value and image URL.
 */
package com.ws.wsplus.bean.mine;

import java.io.Serializable;

public class BankBean implements Serializable {
    public String id;
    public String dictKey;
    public String dictdataName;
    public String dictdataValue;
    public String imgUrl;
}
