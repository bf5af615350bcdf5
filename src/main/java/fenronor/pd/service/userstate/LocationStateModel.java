package fenronor.pd.service.userstate;

import fenronor.pd.service.api.userstate.location.UserStateLocationType;

/**
 * An estimate of a location state (home, office, a kind of POI).
 */
public final class LocationStateModel extends StateModel {
    private static final long serialVersionUID = 1L;

    public final UserStateLocationType locationType;

    public LocationStateModel(long timestamp, float confidence, UserStateLocationType locationType) {
        super(timestamp, confidence);
        this.locationType = locationType;
    }

    @Override
    protected Enum<?> stateType() {
        return locationType;
    }
}
