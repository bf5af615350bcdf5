/*
 * Reports an asleep activity state for both ASLEEP and AWAKE events. ASLEEP uses data[0] as the
 * confidence directly, while AWAKE uses its complement, so an AWAKE event of 0.9 gives an asleep
 * confidence of 0.1.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import java.util.ArrayList;

public final class SleepHandler extends EventHandlerBase {

	public SleepHandler(UserStateEventDispatcher dispatcher,
			UserStateUpdaterImpl owner, ResourceProvider service) {
		super(dispatcher, owner, service);

		ArrayList toSubcribe = new ArrayList();
		toSubcribe.add(EventSource.ASLEEP);
		toSubcribe.add(EventSource.AWAKE);
		subscribe(toSubcribe);
	}

	@Override
	public void onEvent(EventSource src, Object... data) {

		long ts = System.currentTimeMillis();

		// Any other source leaves the confidence at 0 but still sends a state.
		float newConf = 0f;
		if (src == EventSource.ASLEEP) {
			newConf += (Float) data[0];
		} else if (src == EventSource.AWAKE) {
			newConf += 1.0f - (Float) data[0];
		}
		ActivityStateModel createdState = new ActivityStateModel(ts, 0f
				+ newConf, UserStateActivityType.ASLEEP);

		sink.update(createdState, data);
	}
}
