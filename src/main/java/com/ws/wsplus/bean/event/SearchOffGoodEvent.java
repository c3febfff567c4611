/*
 * Immutable event carrying one string that is fixed at construction and read via getData.
 */
package com.ws.wsplus.bean.event;

public class SearchOffGoodEvent {

    public String getData() {
        return data;
    }

    public SearchOffGoodEvent(String data){
        this.data = data;
    }

    private final String data ;
}
