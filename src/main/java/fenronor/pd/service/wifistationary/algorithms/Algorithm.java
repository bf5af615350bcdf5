package fenronor.pd.service.wifistationary.algorithms;

/**
 * The location estimates a configuration can ask for (ConnectionInfo): c and d are the medians
 * of the primary and secondary locations, b and e their centroids. The name goes into the
 * estimate's JSON.
 */
public enum Algorithm {
    b, c, d, e;

    /**
     * The algorithm a configured number names, or null for an unknown number. The numbers follow
     * the declared order from 1 (b is 1, as its letter's place); the server's numbering is not in
     * the sources.
     */
    public static Algorithm fromValue(int value) {
        for (Algorithm algorithm : values()) {
            if (algorithm.ordinal() + 1 == value) {
                return algorithm;
            }
        }
        return null;
    }
}
