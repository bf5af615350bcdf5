package fenronor.pd.service.api.userstate.location;

/**
 * The places a user state can report; ALL stands for every place (the default thresholds).
 */
public enum UserStateLocationType {
    HOME, OFFICE, SCHOOL, MALL, DOG_PARK, PLACE_OF_WORSHIP, POLICE_STATION, PARKING_LOT, FOOTBALL_STADIUM,
    GYM, AIRPORT, SPORTS, RAILWAY_STATION, HOTEL, UNIVERSITY, HOSPITAL, FUEL_STATION, GOLF, ALL
}
