package fenronor.mobility.internal;

/**
 * The request of a sensor that takes no parameters (GPS status, barometer): never differs.
 */
public final class EmptyMeasurement implements Measurement {
    @Override
    public final boolean differsFrom(Measurement another) {
        return false;
    }
}
