package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

/** A check passed; valiToken lets the next step (setting a new pay password) through. */
public class CheckPwdModel extends BaseModel {
    public String valiToken;
}
