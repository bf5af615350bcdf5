package fenronor.pd.service.metastate;

/**
 * What the meta-state machine is fed: one event per classified activity, each carrying its
 * confidence (a Float as the first argument), and the timer event that commits the pending
 * event when its deadline alarm fires. The ordinal is persisted.
 */
public enum MetaStateEvent {
    UNKNOWN(true),
    DRIVING(true),
    CYCLING(true),
    WALKING(true),
    RUNNING(true),
    IDLE(true),
    FORCE_TRANSITION(false);

    private final boolean activity;

    MetaStateEvent(boolean activity) {
        this.activity = activity;
    }

    /** True for the activity events, which the state factory turns into states. */
    public boolean isActivityEvent() {
        return activity;
    }

    /** True when the event carries its confidence as a Float first argument. */
    public boolean hasConfidence() {
        return activity;
    }

    /** The event stored under the given ordinal, UNKNOWN when there is none. */
    public static MetaStateEvent fromOrdinal(int ordinal) {
        MetaStateEvent[] events = values();
        if (ordinal < 0 || ordinal >= events.length) {
            return UNKNOWN;
        }
        return events[ordinal];
    }
}
