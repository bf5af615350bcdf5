package fenronor.pd.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * The service's client of the barometer store. While it is put in the store (AddBarometerListenerTask,
 * removed by RemoveBarometerListenerTask) the barometer runs, and BarometerSource keeps the latest plausible pressure and
 * altitude in the SensorContext; the samples themselves need no further work here.
 */
public final class Barometer implements SensorEventListener {

    @Override
    public final void onSensorChanged(SensorEvent event) {
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
