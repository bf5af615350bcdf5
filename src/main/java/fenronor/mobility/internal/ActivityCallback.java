package fenronor.mobility.internal;

/**
 * Receives activity confidences, one per activity kind, with their time.
 */
public interface ActivityCallback {
    void onActivityUpdate(long timestamp, int[] confidences);
}
