package com.ws.wsplus.bean.event;

/**
 * 发布微商成功事件
 */
public class PublishWsSuccessEvent {
}
