/*
 * Pairs a left message with the circle post it refers to.
 */
package com.ws.wsplus.ui.mine.bean;

import com.ws.wsplus.bean.circle.BusinessModel;

import java.io.Serializable;

public class MyMessageBean implements Serializable{
    public LeaveMessageBean goodMessage;
    public BusinessModel microCircle;
}
