/*
 * Immutable event carrying a type string that is set at construction and read via getType.
 */
package com.ws.wsplus.bean.event;

public class ZhuanFaEventType {
    public ZhuanFaEventType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }

    private final String type ;
}
