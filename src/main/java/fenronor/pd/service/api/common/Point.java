package fenronor.pd.service.api.common;

import java.io.Serializable;

/**
 * A point on the earth, latitude and longitude in degrees.
 */
public final class Point implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double lat;
    private final double lon;

    /** The point that stands for "no point" (e.g. no home yet): (-1000, -1000). */
    public Point() {
        this(-1000.0, -1000.0);
    }

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public String toString() {
        return lat + "," + lon;
    }
}
