package fenronor.pd.service.reversegeocoding;

import java.io.Serializable;

/**
 * The position a reverse-geocoding reply gives for an address, latitude and longitude in degrees.
 */
public final class GeoLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
