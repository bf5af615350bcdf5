package fenronor.mobility.internal;

/**
 * A sensor source: tells whether the sensor can run here, and starts it with a request or stops it.
 */
public interface SensorSubscriber {
    boolean isAvailable();

    String getName();

    boolean startSensor(Measurement measurement);

    boolean stopSensor();
}
