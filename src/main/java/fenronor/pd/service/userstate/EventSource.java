package fenronor.pd.service.userstate;

/**
 * The sources of the events that feed the user-state handlers. Places report their Wi-Fi
 * matches as HOME_WIFI/OFFICE_WIFI and their GPS proximity as HOME_GPS/OFFICE_GPS; POI events
 * carry the density and the POI.
 */
public enum EventSource {
    HOME_WIFI, HOME_GPS, OFFICE_WIFI, OFFICE_GPS,
    ASLEEP, AWAKE,
    CYCLING, RUNNING, WALKING,
    BLUETOOTH_HOTSPOT, GPS_VELOCITY, IN_VEHICLE, VEHICLE_MOTION, FOUR_WHEELS,
    POI_NEARBY, POI_VISIT
}
