package fenronor.mobility.internal;

import fenronor.pd.service.Barometer;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class AddBarometerListenerTask implements Callable {
    private LocationSensors sensors;
    private Barometer barometer;

    public AddBarometerListenerTask(LocationSensors sensors, Barometer barometer) {
        this.sensors = sensors;
        this.barometer = barometer;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.barometer.put(barometer, new EmptyMeasurement());
    }
}
