package fenronor.mobility.internal;

/**
 * A client of the activity trigger: told when enough activity readings reached the threshold.
 */
public interface SensorConfig {
    void onThresholdReached();

    void reset();
}
