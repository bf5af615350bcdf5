/*
 * Turns pressure sensor events into the barometer reading held by SensorContext and passes them
 * on. getListener hands out the one inner listener. Each callback first updates the shared
 * reading, then loops over the listeners list inherited from ListenerHolder.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// maintains a SensorEventListener that stores plausible pressure readings
// in the barometer SensorReading of the SensorContext
// and relays every call to the registered listeners
public final class BarometerSource extends ListenerHolder {
  public BarometerSource(SensorContext context) {
    super(context);
  }

  @Override
  public final Object getListener() {
    return sensorListener;
  }

  private final SensorEventListener sensorListener = new SensorEventListener() {
    @Override
    public final void onSensorChanged(SensorEvent event) {
      float pressureMB = event.values[0];

      // Accepts only readings from 400 to 1400 inclusive; a value outside that range leaves the
      // stored reading untouched but is still relayed below.
      if (!(pressureMB > 1400) && !(pressureMB < 400)) {
        // Altitude is computed against standard sea-level pressure, so 1013.25 gives 0 and lower
        // pressures give positive heights.
        float altitude = SensorManager.getAltitude(
            SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressureMB);

        SensorReading sr = (SensorReading)sensorContext.readings.get(SensorType.BAROMETER);
        sr.timestamp = System.currentTimeMillis();
        sr.altitude = altitude;
        sr.pressure = pressureMB;
      }

      for (Object l : listeners) {
        ((SensorEventListener)l).onSensorChanged(event);
      }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
      for (Object l : listeners) {
        ((SensorEventListener)l).onAccuracyChanged(sensor, accuracy);
      }
    }
  };
}
