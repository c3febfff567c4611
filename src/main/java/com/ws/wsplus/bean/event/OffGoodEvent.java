/*
 * Immutable event carrying a single category id, read through getCategory1Id.
 */
package com.ws.wsplus.bean.event;

public class OffGoodEvent {

    public String getCategory1Id() {
        return category1Id;
    }

    public OffGoodEvent(String category1Id){
        this.category1Id = category1Id;
    }

    private final String category1Id ;
}
