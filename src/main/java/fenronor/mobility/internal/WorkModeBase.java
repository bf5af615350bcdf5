package fenronor.mobility.internal;

/**
 * What a POI work mode sends with its fetch: its name, and its config, the distance in metres the
 * user must move before the mode's POIs are fetched again.
 */
public abstract class WorkModeBase {
    final int config;
    final String name;

    protected WorkModeBase(int config, String name) {
        this.config = config;
        this.name = name;
    }
}
