/*
 * Wraps the default accelerometer as a subscription source. isAvailable looks the sensor up and
 * caches it, startSensor registers the holder's listener with rates taken from the request, and
 * stopSensor unregisters it. Each registration outcome is copied into the accelerometer entry of
 * the shared sensor context.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

public final class SensorSource extends BaseSensorSubscription {

	private static long tagKey = 3962395018392201772L;
	private SensorManager sensorManager;
	private Sensor sensor;
	private SensorListenerHolder listener;

	public SensorSource(SensorManager sensorManager,
			SensorListenerHolder listener) {
		this.sensorManager = sensorManager;
		this.listener = listener;
	}

	@Override
	public final boolean isAvailable() {
		// startSensor checks this cached sensor, so isAvailable must run before starting; until
		// then startSensor returns false.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		return sensor != null;
	}

	@Override
	public final String getName() {
		// the tag is stored encoded; its first char seeds the key
		char[] encoded = "".toCharArray();
		char seed = encoded[0];
		char[] decoded = new char[encoded.length - 1];
		for (int i = 1; i < encoded.length; i++) {
			decoded[i - 1] = (char) (encoded[i] ^ i * seed ^ tagKey);
		}
		return new String(decoded).intern();
	}

	@Override
	public final boolean startSensor(Measurement request) {

		if (!super.startSensor(request)) {
			return false;
		}

		if (sensor == null) {
			return false;
		}

		int hz = ((CostPair) request).cost;
		// Converts a rate in hertz to a sampling period in microseconds, dividing first in
		// integers: a cost of 3 gives 1000/3 = 333, then 333000. Zero or a negative value gives no
		// rate.
		int delayInMicros = hz > 0 ? (int) (1000 / hz * 1000L)
				: 0;
		int maxDelayInMicros = ((CostPair) request).payload * 1000;
		// The overload with a maximum report latency is used only above API 18. Otherwise, or when
		// no rate was given, the sensor runs at SENSOR_DELAY_NORMAL.
		if (hz > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return running(sensorManager.registerListener((SensorEventListener) listener.getListener(), sensor,
					delayInMicros, maxDelayInMicros));
		}

		return running(sensorManager.registerListener((SensorEventListener) listener.getListener(), sensor,
				SensorManager.SENSOR_DELAY_NORMAL));

	}

	@Override
	public final boolean stopSensor() {
		if (!super.stopSensor()) {
			return false;
		}

		sensorManager.unregisterListener((SensorEventListener) listener.getListener());
		// Unregistering has no result, so stopping reports success whenever the base class allows
		// it.
		running(false);
		return true;
	}

	// the accelerometer's running flag in the SensorContext follows its registration
	private boolean running(boolean running) {
		// Returns its argument, so startSensor can hand the registration result straight back to
		// its caller.
		listener.sensorContext.sensors.get(SensorType.ACCELEROMETER).running = running;
		return running;
	}

}
