package fenronor.pd.service.poi;

/**
 * How finely POIs are tracked: FINE for the high report levels (1-3), DEFAULT for the others.
 * Each mode keeps its own POI list, cache file and fetch pipeline.
 */
public enum WorkMode {
    FINE, DEFAULT
}
