package com.velnetor.rylib.rp.http.model;

import com.velnetor.rylib.common.model.BaseModel;

/** A red packet the server has taken an order for; it still has to be paid. */
public class RedEnvelopeModel extends BaseModel {
    public String envelopesID;
    /** "1": paying needs the pay password. */
    public String isVailPwd;
    /** "1": no pay password yet, it must be set first. */
    public String bSetPwd;
    /** The wallet's balance, in yuan. */
    public String balance;
}
