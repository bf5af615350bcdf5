/*
 * Base for subscriptions fed by a single named location provider. The constructor fixes the
 * provider name and the holder whose listener receives updates. startSensor requests updates for
 * that provider using the request's time and accuracy, and stopSensor removes the same listener.
 * Both steps are logged only after the base class accepts the transition.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;

import java.util.List;

public abstract class LocationUpdatesProvider extends BaseSensorSubscription {

    private static final long KEY = 1274617547298963444L;
    private LocationManager locationManager;
    private Context context;
    private String providerName;
    private ListenerHolder<LocationListener> listenerStore;

    public LocationUpdatesProvider(MobilityService mobilityService, LocationManager locationManager,
                                   ListenerHolder store, String str) {
        this.context = mobilityService;
        this.locationManager = locationManager;
        this.listenerStore = store;
        this.providerName = str;
    }

    // Decodes an obfuscated string; the first four chars of the decoded buffer are the key.
    static String decodeString(String str) {
        char[] c = XorCipher.decode(KEY, str.toCharArray());
        for (int i = 4; i < c.length; i++) {
            c[i] = (char) (c[i] ^ c[i % 4] ^ (i - 4) * KEY);
        }
        return new String(c, 4, c.length - 4);
    }

    @Override
    public final boolean isAvailable() {
        // Without the decoded permission, the method returns false before the location manager is
        // queried at all.
        if (!SerialUtils.hasPermission(this.context, decodeString("").intern())) {
            return false;
        }
        String intern = decodeString("").intern();
        List<String> allProviders = locationManager.getAllProviders();
        boolean found = false;
        if (allProviders != null) {
            for (String str : allProviders) {
                if (str.equals(intern)) {
                    LocationProvider provider = locationManager.getProvider(str);
                    if (provider != null && provider.getName().equals(intern)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            return false;
        }
        // The enabled check uses the name given to the constructor, not the name decoded for the
        // listing check above.
        return locationManager.isProviderEnabled(this.providerName);
    }

    @Override
    public final boolean startSensor(Measurement request) {
        if (!super.startSensor(request)) {
            return false;
        }
        // Callers must pass a TimeAccuracyPair. Its time and accuracy become the minimum interval
        // and minimum distance arguments of requestLocationUpdates.
        TimeAccuracyPair updateRequest = (TimeAccuracyPair) request;
        locationManager.requestLocationUpdates(this.providerName, updateRequest.time,
                updateRequest.accuracy, (LocationListener) this.listenerStore.getListener());
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSOR, this.providerName,
                decodeString("").intern());
        return true;
    }

    @Override
    public final boolean stopSensor() {
        if (!super.stopSensor()) {
            return false;
        }
        // Removes whatever listener the holder returns now, so the holder must hand back the same
        // instance it gave at start for the updates to stop.
        locationManager.removeUpdates((LocationListener) this.listenerStore.getListener());
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSOR, this.providerName,
                decodeString("").intern());
        return true;
    }
}
