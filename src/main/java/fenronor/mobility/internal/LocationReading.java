package fenronor.mobility.internal;

import android.location.Location;

/**
 * The latest location fix.
 */
public final class LocationReading {
    public long timestamp;
    public Location location;
    public long sequence;
}
