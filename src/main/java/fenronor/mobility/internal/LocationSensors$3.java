package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$15;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class LocationSensors$3 implements Callable {
    private LocationSensors sensors;
    private MobilityService$15 listener;

    public LocationSensors$3(LocationSensors sensors, MobilityService$15 listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.gpsStatus.put(listener, new EmptyMeasurement());
    }
}
