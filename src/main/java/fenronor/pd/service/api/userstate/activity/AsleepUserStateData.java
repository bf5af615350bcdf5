/*
 * State data of the asleep activity: the base class keeps status, time, confidence and position,
 * and getType always reports ASLEEP.
 */
package fenronor.pd.service.api.userstate.activity;

import fenronor.pd.service.api.userstate.UserStateStatus;

/**
 * The state data of the asleep activity.
 */
public final class AsleepUserStateData extends ActivityUserStateData {
    private static final long serialVersionUID = 1L;

    public AsleepUserStateData(UserStateStatus status, long timestamp, float confidence, double latitude, double longitude) {
        super(status, timestamp, confidence, latitude, longitude);
    }

    /**
     * The type comes from the class, so no field stores it.
     */
    @Override
    public final UserStateActivityType getType() {
        return UserStateActivityType.ASLEEP;
    }
}
