/*
 * Serializable record of one property name and value, plus a micro_circle_id string.
 */
package com.ws.wsplus.api.ws;

import java.io.Serializable;

public class MicroRefPropertiesBean implements Serializable{
    public int id;
    public String name;
    public String pro_value;
    public String micro_circle_id;
}
