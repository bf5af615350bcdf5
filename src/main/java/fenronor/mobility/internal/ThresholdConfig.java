/*
 * Reads the activity and location threshold maps from storage at construction and answers lookups
 * from them. Each getter tries the exact type first, then the ALL entry, then a built-in default
 * of 0.8 and 0.3. The has-checks return true only when the exact or ALL entry exists, so they are
 * false exactly when a getter would fall back to the default.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateConfig;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import java.util.Map;

public final class ThresholdConfig implements ThresholdSource {
	Map<UserStateActivityType, ConfidenceLevelThresholds> activityConfig;
	Map<UserStateLocationType, ConfidenceLevelThresholds> locationConfig;
	private final ConfidenceLevelThresholds DEFAULT_THRESHOLDS = new ConfidenceLevelThresholds(
			0.8f, 0.3f);

	public ThresholdConfig(UserStateStorage storage) {
		// configSource must be set before loadConfig is called on it, and both maps come from that
		// single loaded config.
		configSource = storage;

		UserStateConfig config = configSource.loadConfig();
		activityConfig = config.getActivityConfig();
		locationConfig = config.getLocationConfig();
	}

	private UserStateStorage configSource;

	@Override
	public ConfidenceLevelThresholds getActivityThresholds(
			UserStateActivityType activity) {
		// A type with no entry falls through to ALL. For example, RUNNING with only ALL configured
		// returns the ALL thresholds.
		ConfidenceLevelThresholds ret = activityConfig.get(activity);
		if (ret == null) {
			ret = activityConfig.get(UserStateActivityType.ALL);
		}
		if (ret == null) {
			ret = DEFAULT_THRESHOLDS;
		}
		return ret;
	}

	@Override
	public ConfidenceLevelThresholds getLocationThresholds(
			UserStateLocationType location) {
		ConfidenceLevelThresholds ret = locationConfig.get(location);
		if (ret == null) {
			ret = locationConfig.get(UserStateLocationType.ALL);
		}
		if (ret == null) {
			ret = DEFAULT_THRESHOLDS;
		}
		return ret;
	}

	@Override
	public boolean hasActivityConfig(UserStateActivityType activity) {
		boolean ret;
		ret = activityConfig.get(activity) != null;
		// Short-circuits, so the ALL entry is looked up only when the exact type has none.
		ret = ret || activityConfig.get(UserStateActivityType.ALL) != null;

		return ret;
	}

	@Override
	public boolean hasLocationConfig(UserStateLocationType location) {
		boolean ret;
		ret = locationConfig.get(location) != null;
		ret = ret || locationConfig.get(UserStateLocationType.ALL) != null;

		return ret;
	}

}
