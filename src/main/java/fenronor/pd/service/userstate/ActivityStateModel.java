/*
 * An activity estimate: StateModel decides equality and hash from the class and from activityType,
 * returned here by stateType, so two estimates of the same activity find each other as HashMap
 * keys whatever their time and confidence.
 */
package fenronor.pd.service.userstate;

import fenronor.pd.service.api.userstate.activity.UserStateActivityType;

/**
 * An estimate of an activity state (driving, cycling, ...).
 */
public final class ActivityStateModel extends StateModel {
    private static final long serialVersionUID = 1L;

    public final UserStateActivityType activityType;

    public ActivityStateModel(long timestamp, float confidence, UserStateActivityType activityType) {
        super(timestamp, confidence);
        this.activityType = activityType;
    }

    @Override
    protected Enum<?> stateType() {
        return activityType;
    }
}
