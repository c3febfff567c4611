/*
 * Holds a shipment's type, tracking number and tracking steps; it is Serializable so it can travel
 * as an Intent extra.
 */
package com.ws.wsplus.ui.mine.deal;

import java.io.Serializable;
import java.util.List;

public class ExpressBean implements Serializable{

    public String type;
    public String number;

    public List<ExpressItemBean> list;
}
