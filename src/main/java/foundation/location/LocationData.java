/*
 * Mutable holder for a latitude and longitude pair, both fields public.
 */
package foundation.location;

public class LocationData {
    public double latitude;
    public double longitude;

    public LocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
