package fenronor.mobility.internal;

/**
 * One sensor's state: whether it runs, and the last value it reported.
 */
public final class SensorEntry {
    public boolean running;
    public Object value;
}
