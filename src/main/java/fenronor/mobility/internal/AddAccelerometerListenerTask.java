package fenronor.mobility.internal;

import fenronor.pd.service.AccelerometerListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public final class AddAccelerometerListenerTask implements Callable {
    private LocationSensors sensors;
    private AccelerometerListener listener;
    private int samplingPeriod;
    private int reportLatency;

    public AddAccelerometerListenerTask(LocationSensors sensors, AccelerometerListener listener, int samplingPeriod, int reportLatency) {
        this.sensors = sensors;
        this.listener = listener;
        this.samplingPeriod = samplingPeriod;
        this.reportLatency = reportLatency;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return sensors.accelerometer.put(listener, new CostPair(samplingPeriod, reportLatency));
    }
}
