package fenronor.mobility.internal;

/**
 * The fetch bookkeeping of one POI work mode: failed attempts in a row and when the last one
 * started (for the backoff), the mode's store, and the distance to move before fetching again.
 */
public final class ModePipeline {
    int attempts = 0;
    long lastAttemptTime = 0L;
    final PoiStore store;
    final int minDistance;

    public ModePipeline(PoiStore store, int minDistance) {
        this.store = store;
        this.minDistance = minDistance;
    }
}
