// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// location message body (sent by CombineLocationPlugin).
package io.rong.message;

import java.util.Locale;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
    private final double lat;
    private final double lng;

    private LocationMessage(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static LocationMessage obtain(double lat, double lng) {
        return new LocationMessage(lat, lng);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "[位置] %.5f,%.5f", lat, lng);
    }
}
