package fenronor.pd.service.api.userstate.location;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;

/**
 * The state data of a place; each subclass is one location type.
 */
public abstract class LocationUserStateData extends UserStateData {
    private static final long serialVersionUID = 1L;

    protected LocationUserStateData(UserStateStatus status, long timestamp, float confidence, double latitude, double longitude) {
        super(status, timestamp, confidence, latitude, longitude);
    }

    public abstract UserStateLocationType getType();
}
