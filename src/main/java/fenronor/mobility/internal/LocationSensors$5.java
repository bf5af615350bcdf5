package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$15;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class LocationSensors$5 implements Callable {
    private LocationSensors sensors;
    private MobilityService$15 listener;

    public LocationSensors$5(LocationSensors sensors, MobilityService$15 listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.gpsStatus.remove(listener);
    }
}
