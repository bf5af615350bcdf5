/*
 * Removes one SensorConfig from the activity trigger source held by LocationSensors when called,
 * and returns the result of that remove call as the Callable's value.
 */
package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class RemoveTriggerClientTask implements Callable {
    private LocationSensors sensors;
    private SensorConfig target;

    public RemoveTriggerClientTask(LocationSensors sensors, SensorConfig target) {
        this.sensors = sensors;
        this.target = target;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.activityTrigger.remove(target);
    }
}
