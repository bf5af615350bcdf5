package fenronor.pd.service.util;

/**
 * The SDK's configuration downloads: POI periods, and zones.
 */
public enum ServerAddresses {
    POI_PERIOD_CONFIG, ZONES_CONFIG
}
