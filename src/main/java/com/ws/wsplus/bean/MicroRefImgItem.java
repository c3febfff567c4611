package com.ws.wsplus.bean;

import java.io.Serializable;

/** One picture of a post (lists microRefImg / imglist). */
public class MicroRefImgItem implements Serializable {
    public String id;
    public String file_url;

    public String getFile_url() {
        return file_url;
    }
}
