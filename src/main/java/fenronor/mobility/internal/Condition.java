package fenronor.mobility.internal;

/**
 * A condition a job waits for (PendingFlusher). A job's condition set is a mask of the flags
 * below: 1 the device is charging (Buffer), 2 it is on Wi-Fi (SensorProvider).
 */
public abstract class Condition {
    public static long[] flags = {1L, 2L};

    public abstract boolean isMet();
}
