/*
 * Supplies the confidence thresholds for entering and exiting each activity and location user
 * state. The has methods tell whether a state has a configuration of its own.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

/**
 * The enter/exit thresholds of the user states.
 */
public interface ThresholdSource {
    ConfidenceLevelThresholds getActivityThresholds(UserStateActivityType activity);

    ConfidenceLevelThresholds getLocationThresholds(UserStateLocationType location);

    /**
     * A caller can check this before asking for that activity's thresholds.
     */
    boolean hasActivityConfig(UserStateActivityType activity);

    boolean hasLocationConfig(UserStateLocationType location);
}
