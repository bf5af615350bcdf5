/*
 * Removes one ActivityCallback from the activity recognition source held by LocationSensors when
 * called, returning the result of that remove call as the Callable's value.
 */
package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class RemoveActivityCallbackTask implements Callable {
    private LocationSensors sensors;
    private ActivityCallback callback;

    public RemoveActivityCallbackTask(LocationSensors sensors, ActivityCallback callback) {
        this.sensors = sensors;
        this.callback = callback;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.activityRecognition.remove(callback);
    }
}
