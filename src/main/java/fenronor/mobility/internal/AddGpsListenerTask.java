package fenronor.mobility.internal;

import android.location.LocationListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class AddGpsListenerTask implements Callable {
    private LocationSensors sensors;
    private LocationListener listener;
    private long time;
    private float accuracy;

    public AddGpsListenerTask(LocationSensors sensors, LocationListener listener, long time, float accuracy) {
        this.sensors = sensors;
        this.listener = listener;
        this.time = time;
        this.accuracy = accuracy;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.gpsLocation.put(listener, new TimeAccuracyPair(time, accuracy));
    }
}
