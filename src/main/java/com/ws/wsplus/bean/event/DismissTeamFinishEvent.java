package com.ws.wsplus.bean.event;

/**
 * 解散圈子成功事件
 */
public class DismissTeamFinishEvent {
}
