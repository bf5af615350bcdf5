package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class LocationSensors$13 implements Callable {
    private LocationSensors sensors;
    private SensorConfig target;

    public LocationSensors$13(LocationSensors sensors, SensorConfig target) {
        this.sensors = sensors;
        this.target = target;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.wifiScan.remove(target);
    }
}
