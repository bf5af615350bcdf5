package fenronor.mobility.internal;

import fenronor.pd.service.api.common.Point;

import android.location.Location;

/**
 * Geometry on the device's fixes.
 */
public final class DeviceInfo {

    /** The distance in metres from a fix to a point. */
    public static double distance(Location location, Point point) {
        float[] result = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), point.getLat(), point.getLon(), result);
        return result[0];
    }
}
