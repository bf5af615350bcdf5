/*
 * Removes one SatelliteStatusListener from the GPS status source held by LocationSensors when
 * called, and returns the result of that remove call as the Callable's value.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.SatelliteStatusListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class RemoveGpsStatusListenerTask implements Callable {
    private LocationSensors sensors;
    private SatelliteStatusListener listener;

    public RemoveGpsStatusListenerTask(LocationSensors sensors, SatelliteStatusListener listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.gpsStatus.remove(listener);
    }
}
