package fenronor.mobility.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * The relay of the accelerometer: its one SensorEventListener, which SensorSource registers,
 * passes each sample and accuracy change on to the clients.
 */
public final class SensorListenerHolder extends ListenerHolder<SensorEventListener> {

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public final void onSensorChanged(SensorEvent event) {
            for (SensorEventListener listener : listeners) {
                listener.onSensorChanged(event);
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
            for (SensorEventListener listener : listeners) {
                listener.onAccuracyChanged(sensor, accuracy);
            }
        }
    };

    public SensorListenerHolder(SensorContext context) {
        super(context);
    }

    @Override
    public final Object getListener() {
        return sensorListener;
    }
}
