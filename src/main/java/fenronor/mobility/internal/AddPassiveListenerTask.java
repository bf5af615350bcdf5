package fenronor.mobility.internal;

import fenronor.pd.service.PassiveLocationListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class AddPassiveListenerTask implements Callable {
    private LocationSensors sensors;
    private PassiveLocationListener listener;

    public AddPassiveListenerTask(LocationSensors sensors, PassiveLocationListener listener) {
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.passiveLocation.put(listener, new TimeAccuracyPair(0L, 0.0F));
    }
}
