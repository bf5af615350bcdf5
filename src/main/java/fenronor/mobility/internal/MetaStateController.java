/*
 * Smooths a stream of MetaStateEvents into the current event held in this.event, together with a
 * pending flag and a deadline from MetaStateBase. handleEvent compares each incoming event and its
 * optional confidence score with the current one. It then adopts the event, drops to UNKNOWN, or
 * adjusts timing through reset, markActive, extendTimeout or scheduleTimeout. A FORCE_TRANSITION,
 * or a repeat of the current event after a positive deadline has passed, hands the current event
 * to sink as a state created by policy. getState reports the state given at construction, not the
 * tracked event.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class MetaStateController extends MetaStateBase implements MetaStateListener {
    public MetaStateController(StateMachine stateMachine, ServiceResourceProvider service,
                               AlarmScheduler scheduler, StateFactory stateFactory, MetaState state,
                               long timeout) {
        super(stateMachine, service, scheduler, stateFactory, state, timeout);
    }

    @Override
    public void handleEvent(final MetaStateEvent event, final Object... args) {
        // FORCE_TRANSITION skips every threshold check and emits the current event without calling
        // reset, unlike the expired-deadline path below.
        if (!event.equals(MetaStateEvent.FORCE_TRANSITION)) {
            // a repeated event after the deadline has passed goes straight to the transition
            if (deadline <= 0 || !event.equals(this.event) || System.currentTimeMillis() <= this.deadline) {
                // When the event carries a confidence, args[0] must be a Float; otherwise the
                // score is 0 and each threshold below is -1.0, so every >= check passes and every
                // < check fails.
                float classificationScore = event.hasConfidence() ? (Float) args[0] : 0.0f;
                // Debug log of the initial state, the incoming event and score, the current event,
                // pending, deadline and retryCount, with labels built by decryptString.
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG,
                        decryptString(1148698419, (short) 55, 830190491).intern() + this.initialState,
                        decryptString(1148698448, (short) 86, 830190515).intern(), event,
                        decryptString(1148698453, (short) -72, 830190513).intern(), classificationScore,
                        decryptString(1148698463, (short) 83, 830190523).intern(), this.event,
                        decryptString(1148698472, (short) 126, 830190523).intern(), this.pending,
                        decryptString(1148698487, (short) -24, 830190523).intern(), this.deadline,
                        decryptString(1148698501, (short) 4, 830190523).intern(), this.retryCount);
                MetaStateEvent newEvent = event;
                // A confident DRIVING is taken at once: DRIVING with score 0.7 passes 0.5, calls
                // reset, becomes the current event and clears pending, while a score of 0.3 falls
                // through to the checks below.
                if (event.equals(MetaStateEvent.DRIVING)) {
                    double threshold = (event.hasConfidence()) ? 0.5 : -1.0;
                    if (classificationScore >= threshold) {
                        reset();
                        this.event = newEvent;
                        setPending(false);
                        return;
                    }
                }

                // Leaving DRIVING needs a score under 0.5; for example a DRIVING event at 0.3
                // while already DRIVING ends here, sets UNKNOWN with pending, and calls markActive
                // with 15 minutes, 900000 ms.
                if (this.event.equals(MetaStateEvent.DRIVING)) {
                    double threshold = (event.hasConfidence()) ? 0.5 : -1.0;
                    if (classificationScore < threshold) {
                        newEvent = MetaStateEvent.UNKNOWN;
                        this.event = newEvent;
                        setPending(true);
                        final long timeout = 15 * 60 * 1000L;
                        markActive(timeout);
                        return;
                    }
                }

                // From any state other than UNKNOWN, a weak event below 0.5 that is neither
                // DRIVING nor IDLE drops to UNKNOWN, leaves pending as it was, and passes 180000
                // ms (3 minutes) to extendTimeout.
                if (!this.event.equals(MetaStateEvent.UNKNOWN)) {
                    if (!event.equals(MetaStateEvent.DRIVING) && !event.equals(MetaStateEvent.IDLE)) {
                        double threshold = (event.hasConfidence()) ? 0.5 : -1.0;
                        if (classificationScore < threshold) {
                            long timeout = 3 * 1000L * 60;
                            extendTimeout(timeout);
                            newEvent = MetaStateEvent.UNKNOWN;
                            this.event = newEvent;
                            return;
                        }
                    }
                }

                // Going from UNKNOWN to IDLE needs a score of at least 0.8, because the incoming
                // event is IDLE and so the 0.9 branch does not apply, plus a set pending flag;
                // since the method returns here in either case, a non-pending UNKNOWN ignores
                // IDLE.
                if (this.event.equals(MetaStateEvent.UNKNOWN) &&
                        event.equals(MetaStateEvent.IDLE)) {
                    double threshold = (event.hasConfidence()) ?
                            (event.equals(MetaStateEvent.DRIVING)) ? 0.9 : 0.8 :
                            -1.0;
                    if (classificationScore >= threshold && isPending()) {
                        this.event = MetaStateEvent.IDLE;
                        setPending(false);
                    }
                    return;
                }

                // From IDLE or pending UNKNOWN, a strong event of at least 0.8 that is neither
                // DRIVING nor IDLE is adopted only if more than 120000 ms remain before the
                // deadline; with deadline 0 the difference is negative, so it drops to UNKNOWN
                // instead. Adopting it calls scheduleTimeout with 2 minutes and clears pending.
                if (this.event.equals(MetaStateEvent.IDLE)
                        || (this.event.equals(MetaStateEvent.UNKNOWN) && isPending())) {
                    if (!event.equals(MetaStateEvent.DRIVING) && !event.equals(MetaStateEvent.IDLE)) {
                        if (classificationScore >= ((event.hasConfidence()) ? (event.equals(MetaStateEvent.DRIVING)) ? 0.9 : 0.8 : -1.0)) {
                            if ((deadline - System.currentTimeMillis()) <= 2 * 60 * 1000L) {
                                this.event = MetaStateEvent.UNKNOWN;
                                return;
                            } else {
                                final long timeout = 2 * 60 * 1000L;
                                scheduleTimeout(timeout);
                                this.event = event;
                                setPending(false);
                                return;
                            }
                        }
                    }
                }

                // Any other non-IDLE event while IDLE, such as a weak DRIVING, moves to UNKNOWN
                // with pending set, so a later IDLE scoring at least 0.8 can restore IDLE through
                // the check above.
                if (this.event.equals(MetaStateEvent.IDLE)) {
                    if (!event.equals(MetaStateEvent.IDLE)) {
                        this.event = MetaStateEvent.UNKNOWN;
                        setPending(true);
                        return;
                    }
                }
                return;
            }

            // Reached only for a repeat of the current event after a positive deadline has passed;
            // the state is emitted first and reset runs afterwards.
            sink.transition(policy.createState(this.event, lastResetTime), this.event);
            reset();
        } else {
            sink.transition(policy.createState(this.event, lastResetTime), this.event);
        }
    }

    /**
     * Returns the state passed to the constructor, whatever event handleEvent has moved to.
     */
    @Override public MetaState getState() {
        return initialState;
    }

    // decodes an obfuscated string constant
    private static String decryptString(final int charArrayLength, final short scrambleRange,
                                        final int chunkLength) {
        StringBuilder stringBuilder = new StringBuilder();
        // With byteKey set to 86 this starting value is -1, which selects the branch that reads
        // the length from encodedBytes plus byteKey.
        int len = byteKey - 87;
        boolean array;
        if (len == -1) {
            // counterA and counterB are updated modulo 128 and stay within 0 to 127; they do not
            // feed into the returned string.
            counterB = (counterA + 107) % 128;
            array = true;
        } else {
            array = false;
        }
        if (array) {
            counterA = (counterB + 45) % 128;
            if (encodedBytes != null) {
                counterB = (counterA + 57) % 128;
                len = (byte) (encodedBytes[indexOffset + charArrayLength] + byteKey);
            } else {
                len = (short) (((short[]) null)[indexOffset + charArrayLength] + byteKey);
            }
        }
        if (len > 0) {
            // When the length came from the table at position base, j ends at base + len - 1 and
            // the loop reads down to base + 1, so the length byte is never used as character data.
            int j = charArrayLength + len - 2 + indexOffset;
            int i;
            if (array) {
                counterA = (counterB + 67) % 128;
                i = 1;
            } else {
                i = 0;
            }
            j += i;
            char[] cs = new char[]{(char) (charKey + chunkLength)};
            stringBuilder.append(cs);
            i = 1;
            while (i < len) {
                if (encodedBytes != null) {
                    // Each character is the previous one plus the table byte and scrambleRange,
                    // cut to a signed byte before adding; a length of zero or below returns an
                    // empty string.
                    cs[0] = (char) ((byte) (encodedBytes[j--] + scrambleRange) + cs[0]);
                } else {
                    cs[0] = (char) ((short) (((short[]) null)[j--] + scrambleRange) + cs[0]);
                }
                stringBuilder.append(cs);
                i++;
            }
        }
        return stringBuilder.toString();
    }

    private static byte[] encodedBytes;

    private static int byteKey;

    private static int counterA;

    private static int counterB;

    private static int charKey;

    private static int indexOffset;

    static {
        encodedBytes = new byte[]{};
        counterA = 0;
        counterB = 1;
        charKey = -830190414;
        indexOffset = -1148698419;
        byteKey = 86;
    }
}
