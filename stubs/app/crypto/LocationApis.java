package app.crypto;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' fused location (LocationServices role), backed by the platform's
 * LocationManager: high-accuracy requests listen to GPS, the others to the network provider.
 * Callers check the location permission first, as with the real service.
 */
public final class LocationApis {

    public static final ApiSpec api = new ApiSpec();
    public static final Provider provider = new Provider();

    public static final class Provider {
        private final Map<LocationWatcher, LocationListener> listeners = new HashMap<>();

        private static LocationManager manager(ApiClient client) {
            return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        }

        /**
         * Returns the newer of the GPS and network last fixes by getTime, unlike the fused
         * service, which returns its own fused fix.
         */
        public Location getLastLocation(ApiClient client) {
            LocationManager lm = manager(client);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gps == null || (network != null && network.getTime() > gps.getTime())) {
                return network;
            }
            return gps;
        }

        public void requestLocationUpdates(ApiClient client, LocationRequest request, final LocationWatcher watcher) {
            removeLocationUpdates(client, watcher);
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    watcher.onLocationChanged(location);
                }
            };
            listeners.put(watcher, listener);
            String source = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // Uses the fastest interval as the platform's minimum time, unlike the fused service,
            // which aims at the request's interval.
            manager(client).requestLocationUpdates(source, request.getFastestInterval(), 0f, listener, Looper.getMainLooper());
        }

        public void removeLocationUpdates(ApiClient client, LocationWatcher watcher) {
            LocationListener listener = listeners.remove(watcher);
            if (listener != null) {
                manager(client).removeUpdates(listener);
            }
        }
    }
}
