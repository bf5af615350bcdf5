package fenronor.mobility.internal;

import fenronor.pd.service.userprofile.config.ConfigStatus;

/**
 * One entry of a downloaded profile configuration (a zone rule or a POI-period entry): the name of
 * the attribute it feeds, its status against the previous download, and the value kept with it
 * (for a removed entry, the group it was removed from).
 */
public interface ConfigEntry {
    ConfigStatus getStatus();

    void setStatus(ConfigStatus status);

    String getDescription();

    void setValue(String value);

    String getName();
}
