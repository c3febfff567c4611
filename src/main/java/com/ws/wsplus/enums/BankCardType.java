package com.ws.wsplus.enums;

/** Why the bank card list opens: to add a card, or to choose one. */
public enum BankCardType {
    ADD, CHOOSE
}
