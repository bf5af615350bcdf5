package fenronor.mobility.internal;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public abstract class SensorProvider2 extends SensorSource {
    private                 SensorManager sensorManager;
    private final           int      sensorType;
    private BarometerSource sensorListener;
    private                 Sensor   sensor;

    public SensorProvider2(SensorManager sensorManager, BarometerSource listener) {
        this.sensorManager = sensorManager;
        sensorListener = listener;
        sensorType = Sensor.TYPE_PRESSURE;
    }

    @Override
    public final boolean isAvailable() {
        sensor = sensorManager.getDefaultSensor(sensorType);
        return sensor != null;
    }

    @Override
    public final boolean startSensor(Request2 request) {
        if (!super.startSensor(request))
            return false;
        if (sensor != null)
            return sensorManager.registerListener(
                    sensorListener.getListener(),
                    sensor, SensorManager.SENSOR_DELAY_NORMAL);
        return false;
    }

    @Override
    public final boolean stopSensor() {
        if (!super.stopSensor())
            return false;
        sensorManager.unregisterListener(sensorListener.getListener());
        return true;
    }
}
