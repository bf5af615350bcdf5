package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class AddTriggerClientTask implements Callable {
    private LocationSensors sensors;
    private SensorConfig target;
    private int index;
    private int count;
    private long timestamp;

    public AddTriggerClientTask(LocationSensors sensors, SensorConfig target, int index, int count, long timestamp) {
        this.sensors = sensors;
        this.target = target;
        this.index = index;
        this.count = count;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.activityTrigger.put(target, new IntLongTriple(index, count, timestamp));
    }
}
