package fenronor.pd.service.api.userstate.location;

import fenronor.pd.service.api.userstate.UserStateStatus;

/**
 * The state data of being at a kind of POI, with the name, tags and special flag of the POI.
 */
public abstract class PoiUserStateData extends LocationUserStateData {
    private static final long serialVersionUID = 1L;

    protected String name;
    protected String tags;
    protected boolean special;

    protected PoiUserStateData(UserStateStatus status, long timestamp, float confidence, double latitude, double longitude,
            String name, String tags, boolean special) {
        super(status, timestamp, confidence, latitude, longitude);
        this.name = name;
        this.tags = tags;
        this.special = special;
    }
}
