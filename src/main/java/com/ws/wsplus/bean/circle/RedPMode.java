package com.ws.wsplus.bean.circle;

import com.ws.wsplus.bean.BusinessRedPackageBean;

/** A red packet: as parsed from a post (redPacket) and as one grab record shown in a list. */
public class RedPMode extends BusinessRedPackageBean {
    private String mPrice;
    private String mTime;
    private String mUserName;
    private String mUri;

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }
}
