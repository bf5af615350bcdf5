/*
 * Builds a driving activity state from one event and passes it to the sink together with the raw
 * arguments. The confidence is the sum of three parts, and each part is tied to different sources,
 * so at most one part is set per call. GPS velocity and the vehicle sources take the reader's
 * vehicle rate through logSample, which also logs that rate. BLUETOOTH_HOTSPOT takes data[0] as
 * given.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import java.util.ArrayList;

public final class DrivingHandler extends EventHandlerBase {

	private static int seedState = 1;
	private static int KEY = 52;
	private static int lastState = 0;

	public DrivingHandler(UserStateEventDispatcher dispatcher,
			UserStateUpdaterImpl owner, ResourceProvider service) {
		super(dispatcher, owner, service);

		ArrayList toSubcribe = new ArrayList();
		toSubcribe.add(EventSource.BLUETOOTH_HOTSPOT);
		subscribe(toSubcribe);
	}

	@Override
	public void onEvent(EventSource src, Object... data) {
		long ts = System.currentTimeMillis();

		float vel = 0;
		if (src == EventSource.GPS_VELOCITY) {
			vel += (Float) data[0] * 0.0f;
			reader.readSpeed();
			reader.readLocation();
			vel += logSample();
		}
		float btHotspot = 0f;
		if (src == EventSource.BLUETOOTH_HOTSPOT) {
			btHotspot += (Float) data[0];
			boolean isBT = reader.isBluetoothConnected();
			if (isBT) {
				btHotspot += 0f;

			}
			reader.readSpeed();
			reader.readLocation();
		}

		float vehichle = 0f;
		if (src == EventSource.IN_VEHICLE || src == EventSource.VEHICLE_MOTION
				|| src == EventSource.FOUR_WHEELS) {
			reader.isBluetoothConnected();
			vehichle += logSample();
		}
		// For example, a BLUETOOTH_HOTSPOT event with data[0] of 0.6 gives 0 + 0.6 + 0 = 0.6.
		float newConf = 0f + vel + btHotspot + vehichle;
		ActivityStateModel createdState = new ActivityStateModel(ts, 0f
				+ newConf, UserStateActivityType.DRIVING);

		sink.update(createdState, data);
	}

	// Decodes a fixed-length 19 char scrambled string: shift each char,
	// rotate by three places, then reverse.
	private static String unscramble(String s) {
		int turn = seedState + 47;
		lastState = turn % 128;
		char[] data = s.toCharArray();
		// The input needs at least 19 chars; only the first 19 are read and any further chars are
		// ignored.
		char[] shifted = new char[19];
		for (int n = 0; n < 19; n++) {
			int shiftTurn = seedState + 113;
			lastState = shiftTurn % 128;
			shifted[n] = (char) (data[n] + 124);
			shifted[n] = (char) (shifted[n] - KEY);
		}

		int rotateTurn = seedState + 79;
		lastState = rotateTurn % 128;
		char[] copy = new char[19];
		System.arraycopy(shifted, 0, copy, 0, 19);
		// Together with the next copy, this moves the first three chars to the end: positions 0-2
		// land at 16-18, and 3-18 move down to 0-15.
		System.arraycopy(copy, 0, shifted, 16, 3);
		System.arraycopy(copy, 3, shifted, 0, 16);

		char[] reversed = new char[19];
		for (int n = 0; n < 19; n++) {
			int reverseTurn = lastState + 99;
			seedState = reverseTurn % 128;
			reversed[n] = shifted[19 - n - 1];
		}
		return new String(reversed);
	}

	/**
	 * Returns the reader's vehicle rate unchanged, and logs a second read of that rate under
	 * USER_STATE.
	 */
	private float logSample() {
		float vehichle = 0f;
		float rate = reader.getVehicleRate();
		vehichle += rate * 1.0f;
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE,
				unscramble("").intern(), reader.getVehicleRate());
		return vehichle;
	}

}
