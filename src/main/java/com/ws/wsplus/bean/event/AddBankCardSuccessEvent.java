package com.ws.wsplus.bean.event;

/**
 * 添加银行卡成功事件
 */
public class AddBankCardSuccessEvent {
}
