/*
 * One tracking step, with the time text and status text that become two display lines.
 */
package com.ws.wsplus.ui.mine.deal;

import java.io.Serializable;

public class ExpressItemBean implements Serializable{
    public String time;
    public String status;
}
