/*
 * Turns each RUNNING event into a running activity state, stamped with the current time, whose
 * confidence is the first event argument unboxed as a Float, and hands it with the raw arguments
 * to the sink.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import java.util.ArrayList;

public final class RunningHandler extends EventHandlerBase {

	public RunningHandler(UserStateEventDispatcher dispatcher,
			UserStateUpdaterImpl owner, ResourceProvider service) {
		super(dispatcher, owner, service);

		ArrayList toSubcribe = new ArrayList();
		toSubcribe.add(EventSource.RUNNING);
		subscribe(toSubcribe);
	}

	@Override
	public void onEvent(EventSource src, Object... data) {
		// data[0] must be a Float; an empty argument array or another type throws before anything
		// reaches the sink.
		ActivityStateModel createdState = new ActivityStateModel(
				System.currentTimeMillis(), 0f + (Float) data[0],
				UserStateActivityType.RUNNING);
		sink.update(createdState, data);
	}
}
