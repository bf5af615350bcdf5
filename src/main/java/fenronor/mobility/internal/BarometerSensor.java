package fenronor.mobility.internal;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class BarometerSensor extends BaseSensorSubscription {
    private                 SensorManager sensorManager;
    private final           int      sensorType;
    private BarometerSource sensorListener;
    private                 Sensor   sensor;

    public BarometerSensor(SensorManager sensorManager, BarometerSource listener) {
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
    public final boolean startSensor(Measurement request) {
        if (!super.startSensor(request))
            return false;
        if (sensor != null)
            return sensorManager.registerListener(
                    (SensorEventListener) sensorListener.getListener(),
                    sensor, SensorManager.SENSOR_DELAY_NORMAL);
        return false;
    }

    @Override
    public final boolean stopSensor() {
        if (!super.stopSensor())
            return false;
        sensorManager.unregisterListener((SensorEventListener) sensorListener.getListener());
        return true;
    }

    // the barometer's tag is a hidden string, as the other sensors' tags are
    @Override
    public final String getName() {
        return new String(XorCipher.decode(0L, "".toCharArray())).intern();
    }
}
