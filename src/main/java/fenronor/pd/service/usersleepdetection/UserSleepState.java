package fenronor.pd.service.usersleepdetection;

/**
 * Whether the user sleeps.
 */
public enum UserSleepState {
    AWAKE, ASLEEP
}
