/*
 * Keeps the shared latest readings and per-sensor state, keyed by SensorType. readings holds a
 * typed reading object for five sensor types, and sensors gives every SensorType its own
 * SensorEntry.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import java.util.EnumMap;

/**
 * The latest readings of each sensor, and each sensor's state.
 */
public final class SensorContext {
    /**
     * Readers cast these values to the type stored here, for example SensorReading for BAROMETER
     * and GPS, so the types must match.
     */
    public final EnumMap<SensorType, Object> readings = new EnumMap<>(SensorType.class);
    public final EnumMap<SensorType, SensorEntry> sensors = new EnumMap<>(SensorType.class);

    public SensorContext() {
        readings.put(SensorType.LOCATION, new LocationReading());
        readings.put(SensorType.BAROMETER, new SensorReading());
        readings.put(SensorType.GPS, new SensorReading());
        readings.put(SensorType.ACTIVITY, new ScanBatch());
        readings.put(SensorType.ACTIVITY_STATE, new SensorEntry());
        for (SensorType type : SensorType.values()) {
            sensors.put(type, new SensorEntry());
        }
    }
}
