/*
 * Removes one LocationListener from the GPS location source held by LocationSensors when called,
 * and returns the result of that remove call as the Callable's value.
 */
package fenronor.mobility.internal;

import android.location.LocationListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class RemoveGpsListenerTask implements Callable {
    private LocationSensors sensors;
    private LocationListener listener;

    public RemoveGpsListenerTask(LocationSensors sensors, LocationListener listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.gpsLocation.remove(listener);
    }
}
