package fenronor.pd.service.accelerometerlabeling;

/**
 * The activities that accelerometer samples are labelled with, each with the activity recognition type
 * (the index of its confidence in a report) that names it.
 */
public enum Label {
    IN_VEHICLE(0),
    ON_BICYCLE(1),
    STILL(3),
    WALKING(7),
    RUNNING(8);

    public final int activityType;

    Label(int activityType) {
        this.activityType = activityType;
    }

    /** The label of an activity recognition type, or null if that type is not labelled. */
    public static Label forActivityType(int type) {
        for (Label label : values()) {
            if (label.activityType == type) {
                return label;
            }
        }
        return null;
    }
}
