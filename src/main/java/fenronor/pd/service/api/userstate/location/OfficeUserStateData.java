/*
 * Holds one reading of being at the office with two positions: the reading's own latitude and
 * longitude go with status, time and confidence to LocationUserStateData, while the office's
 * position is kept apart in this class's two final fields, so the two need not match; getType
 * reports OFFICE.
 */
package fenronor.pd.service.api.userstate.location;

import fenronor.pd.service.api.userstate.UserStateStatus;

/**
 * The state data of being at the office, with the position of the office.
 */
public final class OfficeUserStateData extends LocationUserStateData {
    private static final long serialVersionUID = 1L;

    private final double placeLatitude;
    private final double placeLongitude;

    public OfficeUserStateData(UserStateStatus status, long timestamp, float confidence, double latitude, double longitude,
            double placeLatitude, double placeLongitude) {
        super(status, timestamp, confidence, latitude, longitude);
        this.placeLatitude = placeLatitude;
        this.placeLongitude = placeLongitude;
    }

    @Override
    public final UserStateLocationType getType() {
        return UserStateLocationType.OFFICE;
    }
}
