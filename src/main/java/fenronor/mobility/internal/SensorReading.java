package fenronor.mobility.internal;

/**
 * The latest reading of a sensor that reports one value set at a time (barometer, GPS).
 */
public final class SensorReading {
    public long timestamp;
    public float altitude;
    public float pressure;
    public float bearingAccuracy;
    public float speedAccuracy;
    public long elapsedTime;
}
