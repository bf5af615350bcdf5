package fenronor.mobility.internal;

import fenronor.pd.service.Barometer;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class LocationSensors$7 implements Callable {
    private LocationSensors sensors;
    private Barometer listener;

    public LocationSensors$7(LocationSensors sensors, Barometer barometer) {
        this.sensors = sensors;
        this.listener = barometer;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.barometer.remove(listener);
    }
}
