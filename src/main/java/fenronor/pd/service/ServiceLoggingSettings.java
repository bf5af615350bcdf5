package fenronor.pd.service;

/**
 * The SDK's log categories.
 */
public final class ServiceLoggingSettings {

    public enum LogType {
        ACTIVITY, ACTIVITY_CLASSIFICATION, ADDRESS, ALARM, ALGORITHM, AUTO_START, CRASH, DATABASE,
        DEBUG, ERROR, GENERAL, GEOCODING, INFO, LOCATION, LOCATION_REPORT, METASTATE, META_STATE,
        NETWORK, PERMISSIONS, PLACE, POI, POI_VOTER, PROPERTIES, RECORD, SAMPLING_RATE, SENSOR,
        SENSORS, SERVICE, STATS, TRACKER, USER_PROFILE, USER_STATE, WARNING
    }

    /** A log filter (SdkLogger.entries): a category and the values it holds. */
    public final LogType type;
    public final String[] values;

    public ServiceLoggingSettings(LogType type, String[] values) {
        this.type = type;
        this.values = values;
    }
}
