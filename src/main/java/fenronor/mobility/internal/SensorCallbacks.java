package fenronor.mobility.internal;

/**
 * What the labeling asks of the sensors: arm the activity trigger (a confidence threshold that must be
 * reached a number of times, each within a time window of the one before), remove it, and whether the
 * accelerometer runs.
 */
public interface SensorCallbacks {
    void requestUpdates(int threshold, int requiredCount, long windowMillis);

    void resetUpdates();

    boolean isSensorActive();
}
