package fenronor.pd.service.wifistationary;

/**
 * Which stored fixes a location estimate is made from: all of them, or those of the primary or
 * the secondary locations. The name is what the locations table stores.
 */
public enum LocationsProvider {
    ALL, PRIMARY_LOCATIONS, SECONDARY_LOCATIONS
}
