/*
 * Holds one reading at a parking lot. PoiUserStateData receives and keeps every constructor
 * argument, the POI's name, tags and special flag among them; this class adds only getType, which
 * reports PARKING_LOT.
 */
package fenronor.pd.service.api.userstate.location;

import fenronor.pd.service.api.userstate.UserStateStatus;

/**
 * The state data of being at a parking lot POI.
 */
public final class ParkingLotUserStateData extends PoiUserStateData {
    private static final long serialVersionUID = 1L;

    public ParkingLotUserStateData(UserStateStatus status, long timestamp, float confidence, double latitude, double longitude,
            String name, String tags, boolean special) {
        super(status, timestamp, confidence, latitude, longitude, name, tags, special);
    }

    @Override
    public final UserStateLocationType getType() {
        return UserStateLocationType.PARKING_LOT;
    }
}
