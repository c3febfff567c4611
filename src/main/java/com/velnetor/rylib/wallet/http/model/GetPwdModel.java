package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

/** An SMS code was sent; mobileToken names that request. */
public class GetPwdModel extends BaseModel {
    public String mobileToken;
}
