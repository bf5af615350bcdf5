package fenronor.mobility.internal;

/**
 * The POI data set a scan belongs to; PoiTracker hands it to each PoiScoreTask, which scores the
 * POI list it is given and reads nothing from it.
 */
public final class PoiLookup {
}
