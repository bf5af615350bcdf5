package fenronor.pd.service.userprofile.config;

/**
 * The kind of configuration applied to the user profile: app categories, a reset of the
 * attributes, the app zones, or the POI periods.
 */
public enum ConfigType {
    APPS, RESET, ZONES, POI_PERIOD
}
