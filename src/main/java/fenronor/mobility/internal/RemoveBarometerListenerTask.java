/*
 * Removes one Barometer listener from the barometer source held by LocationSensors when called,
 * and returns the result of that remove call as the Callable's value.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.Barometer;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class RemoveBarometerListenerTask implements Callable {
    private LocationSensors sensors;
    private Barometer listener;

    public RemoveBarometerListenerTask(LocationSensors sensors, Barometer barometer) {
        this.sensors = sensors;
        this.listener = barometer;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.barometer.remove(listener);
    }
}
