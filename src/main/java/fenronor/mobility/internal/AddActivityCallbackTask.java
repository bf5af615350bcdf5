package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class AddActivityCallbackTask implements Callable {
    private LocationSensors sensors;
    private ActivityCallback callback;
    private long value;

    public AddActivityCallbackTask(LocationSensors sensors, ActivityCallback callback, long value) {
        this.sensors = sensors;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.activityRecognition.put(callback, new LongValue(value));
    }
}
