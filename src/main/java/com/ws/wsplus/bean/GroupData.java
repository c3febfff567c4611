package com.ws.wsplus.bean;

/** A section title of the group lists ("我创建的…" / "我加入的…"). */
public class GroupData {
    private final String name;

    public GroupData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
