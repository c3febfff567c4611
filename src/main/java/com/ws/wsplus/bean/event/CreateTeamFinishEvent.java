package com.ws.wsplus.bean.event;

/**
 * 创建圈子完成事件
 */
public class CreateTeamFinishEvent {
}
