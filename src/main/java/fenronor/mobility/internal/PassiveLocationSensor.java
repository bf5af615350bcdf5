package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.LocationManager;

/**
 * Location updates of the third location provider, for the passive location store. Its provider
 * name and its tag are hidden strings, like those of its siblings GpsLocationProvider and
 * NetworkLocationProvider; hidden strings are not decoded in this build.
 */
public final class PassiveLocationSensor extends LocationUpdatesProvider {

    public PassiveLocationSensor(MobilityService mobilityService, LocationManager locationManager, LocationRelay locationRelay) {
        super(mobilityService, locationManager, locationRelay, decodeString("").intern());
    }

    @Override
    public final String getName() {
        return decodeString("").intern();
    }
}
