package com.velnetor.rylib.rp.http.model;

import com.velnetor.rylib.common.model.BaseModel;

/** An SMS code was sent; mobileToken names that request in the step that checks the code. */
public class CodeModel extends BaseModel {
    public String mobileToken;
}
