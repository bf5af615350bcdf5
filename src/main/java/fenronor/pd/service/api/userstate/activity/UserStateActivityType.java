package fenronor.pd.service.api.userstate.activity;

/**
 * The activities a user state can report; ALL stands for every activity (the default thresholds).
 */
public enum UserStateActivityType {
    DRIVING, CYCLING, WALKING, RUNNING, ASLEEP, ALL
}
