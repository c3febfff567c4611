/*
 * Serializable red-packet record; its amounts and ids are strings, while redCount and the two
 * isPub flags are ints.
 */
package com.ws.wsplus.bean;

import java.io.Serializable;

public class BusinessRedPackageBean implements Serializable {
    public String id;
    public String productId;
    public String personNum;
    public String redPrice;
    public String redPriceStr;
    public int redCount;

    public String chargeId;

    public int isPubWsq;
    public int isPubPyq;
}
