/*
 * Builds an office location state from an OFFICE_WIFI or OFFICE_GPS event and sends it to the
 * sink. data[0] is weighted by 0.7 for wifi and by 0.8 for GPS. A bonus is added when the reader
 * reports the matching office time: 0.8 for wifi, 0.7 for GPS.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.LocationStateModel;

import java.util.ArrayList;

public final class OfficeLocationHandler extends EventHandlerBase {

	public OfficeLocationHandler(UserStateEventDispatcher dispatcher,
			UserStateUpdaterImpl owner, ResourceProvider service) {
		super(dispatcher, owner, service);

		ArrayList toSubcribe = new ArrayList();
		toSubcribe.add(EventSource.OFFICE_WIFI);
		toSubcribe.add(EventSource.OFFICE_GPS);
		subscribe(toSubcribe);
	}

	@Override
	public void onEvent(EventSource src, Object... data) {

		long ts = System.currentTimeMillis();

		float newConfWifi = 0f;
		if (src == EventSource.OFFICE_WIFI) {
			newConfWifi += (Float) data[0]
					* 0.7f;

			boolean isHome = reader.isOfficeWifiTime();
			if (isHome) {
				newConfWifi += 0.8f;
			}
		}
		float newConfGPS = 0f;
		if (src == EventSource.OFFICE_GPS) {
			newConfGPS += (Float) data[0]
					* 0.8f;

			boolean isHome = reader.isOfficeGpsTime();
			if (isHome) {
				newConfGPS += 0.7f;
			}
		}

		// Only one branch runs per event. For example, OFFICE_GPS with 0.5 outside office time
		// gives 0.4, and during office time it gives 1.1, since the sum is not capped.
		float newConf = 0f + newConfWifi + newConfGPS;
		LocationStateModel createdState = new LocationStateModel(ts, 0f
				+ newConf, UserStateLocationType.OFFICE);

		sink.update(createdState, data);
	}
}
