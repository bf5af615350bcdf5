package fenronor.pd.service.api.userstate;

/**
 * Whether the user has entered or left a state; UNKNOWN when nothing was decided yet.
 */
public enum UserStateStatus {
    Enter, Exit, UNKNOWN
}
