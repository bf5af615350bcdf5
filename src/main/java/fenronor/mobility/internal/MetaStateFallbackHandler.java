/*
 * Holds one tentative mobility event and commits it to the sink only once it has lasted, falling
 * back to UNKNOWN when confidence drops. handleEvent reads an optional confidence from its first
 * argument and logs the event. It then moves this.event between UNKNOWN and a held event,
 * scheduling a 2 or 4 minute timeout when it adopts one. The held event is turned into a state
 * through policy and passed to sink.transition when the same event repeats past the inherited
 * deadline or when a FORCE_TRANSITION arrives. decodeText builds the log labels from the static
 * table.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class MetaStateFallbackHandler extends MetaStateBase implements MetaStateListener {
    /**
     * Side length of the square table that decodeText indexes as row * side + column, so each
     * character code is split into row and column by division and remainder by this value.
     */
    private static char decodeSeparator = 6;
    private static char[] decodeTable = {};
    private static int rotateA = 0;
    private static int rotateB = 1;

    public MetaStateFallbackHandler(
            StateMachine stateMachine,
            ServiceResourceProvider sink,
            AlarmScheduler alarmScheduler,
            StateFactory factory,
            MetaState initialState,
            long lastResetTime
    ) {
        super(stateMachine, sink, alarmScheduler, factory, initialState, lastResetTime);
    }
    @Override
    public final void handleEvent(MetaStateEvent event, Object... obj) {
        // The labeled block lets the expiry check jump past all per-event handling to the commit
        // below. FORCE_TRANSITION skips the block entirely and also skips the reset() after the
        // commit.
        expired:
        if (!event.equals(MetaStateEvent.FORCE_TRANSITION)) {
            rotateA = (rotateB + 77) % 128;
            // a repeated event after the deadline is reported and cleared
            if (deadline > 0L) {
                rotateA = (rotateB + 93) % 128;
                if (event.equals(this.event)) {
                    rotateB = (rotateA + 41) % 128;
                    if (System.currentTimeMillis() > deadline) {
                        break expired;
                    }
                }
            }

            // Stays 0 for events without confidence, and every threshold is then -1.0, so such
            // events pass each confidence check (0 >= -1.0).
            float reputation = 0f;
            if (event.hasConfidence()) {
                rotateA = (rotateB + 69) % 128;
                // the first argument carries the event's confidence
                reputation = ((Float) obj[0]).floatValue();
            }
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.METASTATE,
                    new StringBuilder()
                    .append(decodeText("",
                    29, (byte) 8).intern()).append(initialState).toString(),
                    decodeText("", 5, (byte) 126).intern(), event,
                    decodeText("", 10, (byte) 51).intern(), reputation,
                    decodeText("", 9, (byte) 64).intern(), this.event,
                    decodeText("", 15,
                    (byte) 118).intern(), pending,
                    decodeText("", 14,
                    (byte) 40).intern(), deadline,
                    decodeText("", 17,
                    (byte) 39).intern(), retryCount);
            // A held DRIVING is dropped when confidence is under 0.9 for a DRIVING event or under
            // 0.8 for any other. For example, WALKING at 0.85 keeps it but DRIVING at 0.85 clears
            // it.
            if (this.event.equals(MetaStateEvent.DRIVING)) {
                rotateA = (rotateB + 101) % 128;
                if (reputation < (event.hasConfidence() ? event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8 : -1.0)) {
                    reset();
                    this.event = MetaStateEvent.UNKNOWN;
                    return;
                }
            }
            // From UNKNOWN the incoming event is adopted only if it clears the same 0.9/0.8 bar.
            // Adoption schedules 240000 ms for DRIVING and 120000 ms for anything else.
            if (this.event.equals(MetaStateEvent.UNKNOWN)) {
                rotateB = (rotateA + 101) % 128;
                if (!(reputation >= (event.hasConfidence() ? event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8 : -1.0))) {
                    return;
                }
                if (event.equals(MetaStateEvent.DRIVING)) {
                    scheduleTimeout(240000L);
                } else scheduleTimeout(120000L);
                this.event = event;
                return;
            }
            // Any other held event survives while confidence is at least 0.5. Below that the
            // handler resets and returns to UNKNOWN; for example, 0.4 on a held WALKING clears it.
            if (reputation < (event.hasConfidence() ? 0.5 : -1.0)) {
                rotateB = (rotateA + 105) % 128;
                reset();
                this.event = MetaStateEvent.UNKNOWN;
            }
            return;
        }
        // Reached through the expiry break or FORCE_TRANSITION; the state is built from the held
        // event, not the incoming one.
        sink.transition(policy.createState(this.event, this.lastResetTime), this.event);
        if (!event.equals(MetaStateEvent.FORCE_TRANSITION)) {
            rotateB = (rotateA + 103) % 128;
            reset();
        }
    }

    /**
     * Returns the initialState field, not the event held in this.event.
     */
    @Override
    public final MetaState getState() {
        return initialState;
    }

    // decodes an obfuscated string by character pairs in a square table
    private static String decodeText(String text, int length, byte shift) {
        rotateB = (rotateA + 93) % 128;
        char[] textChars = text.toCharArray();
        char[] table = decodeTable;
        char sep = decodeSeparator;
        // An odd length first fills its last slot by subtracting shift from that input character.
        // Pairs of equal characters are shifted the same way, while unequal pairs are looked up in
        // the table.
        char[] buf = new char[length];
        if (length % 2 != 0) {
            rotateA = (rotateB + 93) % 128;
            length--;
            buf[length] = (char) (textChars[length] - shift);
        }
        if (length > 1) {
            rotateA = (rotateB + 47) % 128;
            for (int i = 0; i < length; i += 2) {
                rotateB = (rotateA + 21) % 128;
                char c1 = textChars[i], c2 = textChars[i + 1];
                if (c1 != c2) {
                    // The branches below take the cell one row up within a shared column, swap
                    // columns across different rows, or step one column left within a shared row.
                    // The + sep - 1 term wraps, so index 0 moves to sep - 1.
                    int row1 = c1 / sep, col1 = c1 % sep;
                    int row2 = c2 / sep, col2 = c2 % sep;
                    if (col1 == col2) {
                        int upRow1 = (row1 + sep - 1) % sep;
                        int upRow2 = (row2 + sep - 1) % sep;
                        buf[i] = table[upRow1 * sep + col1];
                        buf[i + 1] = table[upRow2 * sep + col2];
                    } else if (row1 != row2) {
                        buf[i] = table[row1 * sep + col2];
                        buf[i + 1] = table[row2 * sep + col1];
                    } else {
                        rotateB = (rotateA + 67) % 128;
                        int leftCol1 = (col1 + sep - 1) % sep;
                        int leftCol2 = (col2 + sep - 1) % sep;
                        buf[i] = table[row1 * sep + leftCol1];
                        buf[i + 1] = table[row2 * sep + leftCol2];
                    }
                } else {
                    buf[i] = (char) (c1 - shift);
                    buf[i + 1] = (char) (c2 - shift);
                }
            }
        }
        return new String(buf);
    }
}
