/*
 * Stores enter and exit confidence thresholds in two maps, one keyed by activity type and one by
 * location type; the overloaded set picks the map by its argument's type.
 */
package fenronor.pd.service.api.userstate;

import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import java.util.HashMap;
import java.util.Map;

/**
 * The enter/exit thresholds set per activity and per location (ALL for the default of a kind).
 */
public final class UserStateConfig {
    private final HashMap<UserStateActivityType, ConfidenceLevelThresholds> activityConfig =
            new HashMap<UserStateActivityType, ConfidenceLevelThresholds>();
    private final HashMap<UserStateLocationType, ConfidenceLevelThresholds> locationConfig =
            new HashMap<UserStateLocationType, ConfidenceLevelThresholds>();

    /**
     * Setting the same type again replaces its earlier thresholds, since put overwrites the key.
     */
    public final void set(UserStateActivityType type, float enterConfidence, float exitConfidence) {
        activityConfig.put(type, new ConfidenceLevelThresholds(enterConfidence, exitConfidence));
    }

    public final void set(UserStateLocationType type, float enterConfidence, float exitConfidence) {
        locationConfig.put(type, new ConfidenceLevelThresholds(enterConfidence, exitConfidence));
    }

    /**
     * Returns the map itself, not a copy, so changes made through it change this config.
     */
    public final Map<UserStateActivityType, ConfidenceLevelThresholds> getActivityConfig() {
        return activityConfig;
    }

    public final Map<UserStateLocationType, ConfidenceLevelThresholds> getLocationConfig() {
        return locationConfig;
    }
}
