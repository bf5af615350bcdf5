package fenronor.pd.service.userprofile.config;

/**
 * What a configuration download did to one entry, compared with the entries kept before it.
 */
public enum ConfigStatus {
    ADDED, REMOVED, UPDATED
}
