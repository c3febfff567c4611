package com.ws.wsplus.bean.event;

/**
 * The category chosen for the 微互动 list ("search" stands for all categories).
 */
public class HuDongEventType {

    private final String categoryId;

    public HuDongEventType(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
