package com.velnetor.rylib.common.model;

import java.io.Serializable;

/** A reply of the red-packet/wallet server: respstat "0000" is success, respmsg says what happened. */
public class BaseModel implements Serializable {
    public String respstat;
    public String respmsg;

    public boolean isSuccess() {
        return "0000".equals(respstat);
    }
}
