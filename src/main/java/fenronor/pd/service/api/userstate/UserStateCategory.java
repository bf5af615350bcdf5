package fenronor.pd.service.api.userstate;

/**
 * The two kinds of user state.
 */
public enum UserStateCategory {
    Activity, Location
}
