package fenronor.mobility.internal;

import android.location.LocationListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class AddNetworkListenerTask implements Callable {
    private LocationSensors sensors;
    private LocationListener listener;

    public AddNetworkListenerTask(LocationSensors sensors, LocationListener listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.networkLocation.put(listener, new TimeAccuracyPair(0L, 0.0F));
    }
}
