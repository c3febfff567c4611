package com.ws.wsplus.bean;

import java.io.Serializable;

/** One property of a post: a name and its values (proValueStr lists them for display). */
public class microRefPropertiesItem implements Serializable {
    public String id;
    public String name;
    public String pro_value;
    public String proValueStr;
    public String micro_circle_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPro_value() {
        return pro_value;
    }

    public String getMicro_circle_id() {
        return micro_circle_id;
    }
}
