/*
 * Picks a mobility event such as WALKING, IDLE or DRIVING from a stream of events with optional
 * confidence, holding a candidate in this.event and committing it through sink.transition.
 * handleEvent logs each event, then applies ordered rules. A confident WALKING is taken at once,
 * while a weak event drops a held one to UNKNOWN. The inherited pending flag is raised when a held
 * WALKING or IDLE drops. From IDLE or a pending UNKNOWN, a confident event is adopted under a new
 * timeout. The commit happens on FORCE_TRANSITION or on a repeat of the held event past its
 * deadline. decodeString produces the log labels.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class MetaStateTransitionHandler extends MetaStateBase implements MetaStateListener {

    /**
     * Byte source for decodeString. decodeShift, decodeKey5 and decodeOffset are the fixed terms
     * it adds to the length byte, the first character and the table index.
     */
    private static byte[] strTable = {};
    private static int decodeShift = 54;
    private static int decodeKey5 = 363586969;
    private static int decodeOffset = -176231549;
    private static int rotateA = 0;
    private static int rotateB = 1;
    public MetaStateTransitionHandler(StateMachine stateMachine, ServiceResourceProvider sink, AlarmScheduler alarmScheduler, StateFactory factory, MetaState initialState, long lastResetTime) {
        super(stateMachine, sink, alarmScheduler, factory, initialState, lastResetTime);
    }

    @Override
    public final void handleEvent(MetaStateEvent event, Object... obj) {
        // FORCE_TRANSITION skips this block and goes straight to the commit without reset(). The
        // break reaches the same commit for an expired repeat but resets afterwards.
        expired:
        if (!event.equals(MetaStateEvent.FORCE_TRANSITION)) {
            rotateA = (rotateB + 105) % 128;
            // a repeated event after the deadline is reported and cleared
            if (deadline > 0L && event.equals(this.event) && System.currentTimeMillis() > deadline) {
                break expired;
            }

            // Events without confidence keep 0 and meet every -1.0 bar, so each rule below treats
            // them as confident.
            float reputation = 0f;
            if (event.hasConfidence()) {
                rotateB = (rotateA + 59) % 128;
                // the first argument carries the event's confidence
                reputation = ((Float) obj[0]).floatValue();
            }
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.METASTATE,
                    new StringBuilder().append(decodeString(176231549, (short) -36, (byte) 75, -363586892).intern())
                    .append(initialState).toString(), decodeString(176231578, (short) 35, (byte) 119, -363586868).intern(), event,
                    decodeString(176231583, (short) -82, (byte) -26, -363586870).intern(), reputation,
                    decodeString(176231593, (short) 23, (byte) -23, -363586860).intern(), this.event,
                    decodeString(176231602, (short) -88, (byte) -60, -363586860).intern(), pending,
                    decodeString(176231617, (short) -50, (byte) -44, -363586860).intern(), deadline,
                    decodeString(176231631, (short) 12, (byte) 104, -363586860).intern(), retryCount);

            // a confident WALKING event is taken over at once
            if (event.equals(MetaStateEvent.WALKING)) {
                rotateB = (rotateA + 13) % 128;
                // Uses the lower 0.5 bar, so WALKING at 0.6 replaces even a held DRIVING
                // immediately and clears pending.
                if (reputation >= (event.hasConfidence() ? 0.5 : -1.0)) {
                    reset();
                    this.event = event;
                    setPending(false);
                    return;
                }
            }
            // A held WALKING facing an event under 0.5 drops to UNKNOWN, is marked pending, and
            // markActive is given 300000 ms.
            if (this.event.equals(MetaStateEvent.WALKING) && reputation < (event.hasConfidence() ? 0.5 : -1.0)) {
                rotateB = (rotateA + 51) % 128;
                this.event = MetaStateEvent.UNKNOWN;
                setPending(true);
                markActive(300000L);
                return;
            }
            // With any held event other than UNKNOWN, an incoming event other than DRIVING or IDLE
            // drops it to UNKNOWN with extendTimeout(180000) when under 0.5. A held DRIVING also
            // drops when such an event is under 0.8, for example at 0.7. Pending is left as it
            // was.
            if (!this.event.equals(MetaStateEvent.UNKNOWN)) {
                rotateB = (rotateA + 7) % 128;
                if (!event.equals(MetaStateEvent.DRIVING) && !event.equals(MetaStateEvent.IDLE)) {
                    rotateA = (rotateB + 71) % 128;
                    if (reputation < (event.hasConfidence() ? 0.5 : -1.0)) {
                        extendTimeout(180000L);
                        this.event = MetaStateEvent.UNKNOWN;
                        return;
                    }
                    if (this.event.equals(MetaStateEvent.DRIVING)) {
                        rotateB = (rotateA + 105) % 128;
                        if (reputation < (event.hasConfidence()
                                ? event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8 : -1.0)) {
                            extendTimeout(180000L);
                            this.event = MetaStateEvent.UNKNOWN;
                            return;
                        }
                    }
                }
            }
            // a confident IDLE event ends a pending unknown state
            if (this.event.equals(MetaStateEvent.UNKNOWN) && event.equals(MetaStateEvent.IDLE)) {
                // IDLE needs 0.8 here; when pending is not set, the IDLE event is ignored and the
                // state stays UNKNOWN.
                if (reputation >= (event.hasConfidence() ? event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8 : -1.0)
                        && isPending()) {
                    rotateA = (rotateB + 75) % 128;
                    this.event = MetaStateEvent.IDLE;
                    setPending(false);
                }
                return;
            }
            // Adoption from IDLE or a pending UNKNOWN only considers events other than WALKING and
            // IDLE, since the rules above settle those.
            if (this.event.equals(MetaStateEvent.IDLE)
                    || (this.event.equals(MetaStateEvent.UNKNOWN) && isPending())) {
                if (!event.equals(MetaStateEvent.WALKING)) {
                    rotateB = (rotateA + 61) % 128;
                    if (!event.equals(MetaStateEvent.IDLE)) {
                        // a confident event other than DRIVING commits after 2 minutes
                        if (reputation >= (event.hasConfidence() ? event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8 : -1.0)
                                && !event.equals(MetaStateEvent.DRIVING)) {
                            // Compares the time left on the current deadline with the new window.
                            // With 300000 ms left the event is adopted under a fresh 120000 ms
                            // timeout; with 100000 ms left it becomes UNKNOWN and pending is
                            // unchanged.
                            if (deadline - System.currentTimeMillis() <= 120000L) {
                                this.event = MetaStateEvent.UNKNOWN;
                                return;
                            }
                            scheduleTimeout(120000L);
                            this.event = event;
                            setPending(false);
                            return;
                        }
                        // a confident DRIVING event commits after 4 minutes
                        if (reputation >= (event.hasConfidence() ? event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8 : -1.0)) {
                        rotateA = (rotateB + 95) % 128;
                        // Same check with the 240000 ms window, so DRIVING needs more than four
                        // minutes left on the current deadline to be adopted.
                        if (deadline - System.currentTimeMillis() <= 240000L) {
                            this.event = MetaStateEvent.UNKNOWN;
                            return;
                        }
                        scheduleTimeout(240000L);
                        this.event = event;
                        setPending(false);
                        return;
                        }
                    }
                }
            }
            // A held IDLE lands here when the incoming non-IDLE event fell short of its bar, for
            // example DRIVING at 0.85 (< 0.9). The state becomes a pending UNKNOWN, which a later
            // confident event or IDLE can settle.
            if (this.event.equals(MetaStateEvent.IDLE)) {
                rotateB = (rotateA + 15) % 128;
                if (!event.equals(MetaStateEvent.IDLE)) {
                    this.event = MetaStateEvent.UNKNOWN;
                    setPending(true);
                }
            }
            return;
        }
        // The committed state is built from the held event and lastResetTime, whichever event
        // triggered the commit.
        sink.transition(policy.createState(this.event, this.lastResetTime), this.event);
        if (!event.equals(MetaStateEvent.FORCE_TRANSITION)) {
            rotateB = (rotateA + 33) % 128;
            reset();
        }
    }

    @Override
    public final MetaState getState() {
        return initialState;
    }

    // decodes an obfuscated string from the byte table
    private static String decodeString(int index, short shift, byte mask, int charBase) {
        // The character count is the table byte at decodeOffset + index plus decodeShift, read
        // when decodeShift - 55 is -1. The first character is decodeKey5 + charBase. Each further
        // character adds (table byte + shift) XOR mask to the previous one, reading strTable
        // backwards from pos.
        StringBuilder builder = new StringBuilder();
        int length;
        int fromTable;
        if ((length = decodeShift - 55) == -1) {
            rotateB = (rotateA + 87) % 128;
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        if (fromTable != 0) {
            if (strTable != null) {
                length = (byte) (strTable[decodeOffset + index] + decodeShift);
            } else {
                length = (short) (((short[]) null)[decodeOffset + index] + decodeShift);
            }
        }
        if (length > 0) {
            int pos = index + length - 2 + decodeOffset + (fromTable != 0 ? 1 : 0);
            char out = (char) (decodeKey5 + charBase);
            builder.append(out);
            for (int i = 1; i < length; i++) {
                rotateB = (rotateA + 19) % 128;
                if (strTable != null) {
                    rotateA = (rotateB + 35) % 128;
                    out = (char) (((byte) (strTable[pos--] + shift) ^ mask) + out);
                } else {
                    out = (char) (((short) (((short[]) null)[pos--] + shift) ^ mask) + out);
                }
                builder.append(out);
            }
        }
        return builder.toString();
    }
}
