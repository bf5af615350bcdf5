package fenronor.mobility.internal;

import fenronor.pd.service.AccelerometerListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class LocationSensors$8 implements Callable {
    private LocationSensors sensors;
    private AccelerometerListener listener;

    public LocationSensors$8(LocationSensors sensors, AccelerometerListener listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.accelerometer.remove(listener);
    }
}
