package app.crypto;

import android.location.Location;

/**
 * Stand-in for the fused-location listener (LocationListener role of Play services).
 */
public interface LocationWatcher {
    void onLocationChanged(Location location);
}
