package fenronor.mobility.internal;

/**
 * The SDK's clock: wall-clock time in milliseconds.
 */
public class Clock {

    public long now() {
        return System.currentTimeMillis();
    }
}
