/*
 * Removes one accelerometer listener from the accelerometer source held by LocationSensors when
 * called, returning whatever that remove call yields, so the removal can be handed to anything
 * that runs a Callable.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.AccelerometerListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class RemoveAccelerometerListenerTask implements Callable {
    private LocationSensors sensors;
    private AccelerometerListener listener;

    public RemoveAccelerometerListenerTask(LocationSensors sensors, AccelerometerListener listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.accelerometer.remove(listener);
    }
}
