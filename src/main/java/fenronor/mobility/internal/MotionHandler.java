package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import java.util.ArrayList;

/**
 * Turns walking events into the walking activity state, as RunningHandler does for running.
 */
public final class MotionHandler extends EventHandlerBase {

	public MotionHandler(UserStateEventDispatcher dispatcher,
			UserStateUpdaterImpl owner, ResourceProvider service) {
		super(dispatcher, owner, service);

		ArrayList toSubcribe = new ArrayList();
		toSubcribe.add(EventSource.WALKING);
		subscribe(toSubcribe);
	}

	@Override
	public void onEvent(EventSource src, Object... data) {
		ActivityStateModel createdState = new ActivityStateModel(
				System.currentTimeMillis(), 0f + (Float) data[0],
				UserStateActivityType.WALKING);
		sink.update(createdState, data);
	}
}
