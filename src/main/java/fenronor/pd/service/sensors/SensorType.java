package fenronor.pd.service.sensors;

/**
 * The kinds of sensor reading the SDK keeps.
 */
public enum SensorType {
    ACCELEROMETER, ACTIVITY, ACTIVITY_RECOGNITION, ACTIVITY_STATE, BAROMETER, GPS, LOCATION
}
