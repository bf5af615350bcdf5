package fenronor.pd.service.api.metastate;

/**
 * The debounced activity state of the meta-state machine; its ordinal is persisted.
 */
public enum MetaState {
    DRIVING,
    CYCLING,
    WALKING,
    RUNNING,
    IDLE,
    UNKNOWN;

    /** The state stored under the given ordinal, UNKNOWN when there is none. */
    public static MetaState reverseOrdinal(int ordinal) {
        MetaState[] states = values();
        if (ordinal < 0 || ordinal >= states.length) {
            return UNKNOWN;
        }
        return states[ordinal];
    }
}
