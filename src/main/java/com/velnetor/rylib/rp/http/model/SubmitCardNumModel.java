package com.velnetor.rylib.rp.http.model;

import com.velnetor.rylib.common.model.BaseModel;

/** The server's answer to a card number: the card's bank, and the owner's identity if already verified. */
public class SubmitCardNumModel extends BaseModel {
    /** "1": the user's real name is verified (realName, identityNo filled); "0": not yet. */
    public String isAuthentication;
    public String bankName;
    public String bankCardNo;
    public String realName;
    public String identityNo;
    public String bankNo;
}
