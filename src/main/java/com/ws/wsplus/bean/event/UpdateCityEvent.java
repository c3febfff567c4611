/*
 * Event carrying a city name in a public, mutable field.
 */
package com.ws.wsplus.bean.event;

public class UpdateCityEvent {
    public UpdateCityEvent(String city){
        this.city = city;
    }
    public String city;
}
