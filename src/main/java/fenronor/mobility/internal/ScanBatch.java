package fenronor.mobility.internal;

/**
 * The latest batch of activity confidences.
 */
public final class ScanBatch {
    public long timestamp;
    public int[] values;
}
