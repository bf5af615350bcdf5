package fenronor.pd.service.api.userstate.activity;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;

/**
 * The state data of an activity; each subclass is one activity type.
 */
public abstract class ActivityUserStateData extends UserStateData {
    private static final long serialVersionUID = 1L;

    protected ActivityUserStateData(UserStateStatus status, long timestamp, float confidence, double latitude, double longitude) {
        super(status, timestamp, confidence, latitude, longitude);
    }

    public abstract UserStateActivityType getType();
}
