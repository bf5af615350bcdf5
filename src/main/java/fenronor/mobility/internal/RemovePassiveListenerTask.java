/*
 * Removes one PassiveLocationListener from the passive location source held by LocationSensors
 * when called, and returns the result of that remove call as the Callable's value.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.PassiveLocationListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class RemovePassiveListenerTask implements Callable {
    private LocationSensors sensors;
    private PassiveLocationListener listener;

    public RemovePassiveListenerTask(LocationSensors sensors, PassiveLocationListener listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.passiveLocation.remove(listener);
    }
}
