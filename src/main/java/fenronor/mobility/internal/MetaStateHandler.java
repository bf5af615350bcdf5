/*
 * Decides, for each incoming mobility event, whether to hold it, drop back to UNKNOWN or hand the
 * held event on as a state transition. Acceptance depends on a confidence value in args[0],
 * compared against 0.5, or 0.9 for DRIVING and 0.8 otherwise, and on how much time is left before
 * the deadline kept in MetaStateBase. Accepting an event reschedules or clears that deadline. The
 * transition runs only for FORCE_TRANSITION or when the held event arrives again after its
 * deadline has passed.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class MetaStateHandler extends MetaStateBase implements MetaStateListener {
    private static int[] keyTable = {};
    // rolling counters, only updated
    private static int stepA = 0;
    private static int stepB = 1;

    public MetaStateHandler(StateMachine sink, ServiceResourceProvider settings, AlarmScheduler timer, StateFactory policy, MetaState initialState, long createdTime) {
        super(sink, settings, timer, policy, initialState, createdTime);
    }

    @Override
    public final void handleEvent(MetaStateEvent event, Object... args) {

        // FORCE_TRANSITION skips every check and goes straight to the transition at the end, and
        // the state is not reset afterwards.
        if (!event.equals(MetaStateEvent.FORCE_TRANSITION)) {
            stepA = (stepB + 81) % 128;
            // a repeated event after the deadline has passed goes on to the transition below
            boolean repeatedAfterDeadline = false;
            // deadline > 0 excludes the -1 value that means no deadline is running.
            if (deadline > 0 && event.equals(this.event)) {
                stepB = (stepA + 23) % 128;
                repeatedAfterDeadline = System.currentTimeMillis() > deadline;
            }
            if (!repeatedAfterDeadline) {
                // Events without confidence keep 0, and their threshold is always -1.0, so each
                // comparison for them passes.
                float value = 0;
                if (event.hasConfidence()) {
                    // The cast unboxes args[0], so it must hold a Float for any event with
                    // confidence.
                    value = (float) args[0];
                }
                if (event.equals(MetaStateEvent.CYCLING)) {
                    stepA = (stepB + 83) % 128;
                    // Confident cycling is accepted at once: the deadline is cleared and nothing
                    // stays pending.
                    if (value >= (event.hasConfidence() ? 0.5 : -1.0)) {
                        reset();
                        this.event = event;
                        setPending(false);
                        return;
                    }
                }

                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.METASTATE,
                        new StringBuilder().append(decodeString(new int[]{}, 29).intern()).append(initialState).toString(),
                        decodeString(new int[]{}, 5).intern(), event,
                        decodeString(new int[]{}, 10).intern(), value,
                        decodeString(new int[]{}, 9).intern(), this.event,
                        decodeString(new int[]{}, 15).intern(), pending,
                        decodeString(new int[]{}, 14).intern(), deadline,
                        decodeString(new int[]{}, 17).intern(), retryCount);

                // For example, with CYCLING held, an event with confidence 0.3 drops to a pending
                // UNKNOWN with a fresh 300 000 ms deadline.
                if (this.event.equals(MetaStateEvent.CYCLING) && value < (event.hasConfidence() ? 0.5 : -1.0)) {
                    stepB = (stepA + 11) % 128;
                    this.event = MetaStateEvent.UNKNOWN;
                    setPending(true);
                    markActive(300000L);
                    return;
                }

                if (!this.event.equals(MetaStateEvent.UNKNOWN)) {
                    stepA = (stepB + 109) % 128;
                    // While an event is held, an incoming event other than DRIVING or IDLE gives
                    // it up when its confidence is below 0.5, and the deadline is stretched by 180
                    // 000 ms.
                    if (!event.equals(MetaStateEvent.DRIVING) && !event.equals(MetaStateEvent.IDLE)) {
                        stepB = (stepA + 73) % 128;
                        if (value < (event.hasConfidence() ? 0.5 : -1.0)) {
                            extendTimeout(180000L);
                            this.event = MetaStateEvent.UNKNOWN;
                            return;
                        }
                        stepB = (stepA + 39) % 128;
                        // The incoming event is never DRIVING here, so the threshold resolves to
                        // 0.8; a held DRIVING is dropped for confidence from 0.5 up to below 0.8.
                        if (this.event.equals(MetaStateEvent.DRIVING)
                                && value < (event.hasConfidence() ? (event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0)) {
                            extendTimeout(180000L);
                            this.event = MetaStateEvent.UNKNOWN;
                            return;
                        }
                    }
                }

                // IDLE from UNKNOWN needs confidence of at least 0.8 and a pending flag; a
                // non-pending instance ignores it.
                if (this.event.equals(MetaStateEvent.UNKNOWN) && event.equals(MetaStateEvent.IDLE)) {
                    stepB = (stepA + 45) % 128;
                    if (value >= (event.hasConfidence() ? (event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0)) {
                        if (!isPending()) {
                            return;
                        }
                        stepB = (stepA + 49) % 128;
                        this.event = MetaStateEvent.IDLE;
                        setPending(false);
                        return;
                    }
                    return;
                }

                // Only a held IDLE or a pending UNKNOWN can accept a new event below.
                boolean waiting = this.event.equals(MetaStateEvent.IDLE);
                if (!waiting) {
                    stepA = (stepB + 7) % 128;
                    if (this.event.equals(MetaStateEvent.UNKNOWN)) {
                        stepB = (stepA + 35) % 128;
                        waiting = isPending();
                    }
                }
                if (waiting && !event.equals(MetaStateEvent.CYCLING) && !event.equals(MetaStateEvent.IDLE)) {
                    stepB = (stepA + 87) % 128;
                    if (value >= (event.hasConfidence() ? (event.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0)) {
                        stepA = (stepB + 3) % 128;
                        if (!event.equals(MetaStateEvent.DRIVING)) {
                            // A deadline of -1 makes this negative, so the instance stays UNKNOWN.
                            // With 200 000 ms left, the deadline is shortened to 120 000 ms and
                            // the event is held.
                            if (deadline - System.currentTimeMillis() <= 120000L) {
                                this.event = MetaStateEvent.UNKNOWN;
                                return;
                            }
                            stepB = (stepA + 105) % 128;
                            scheduleTimeout(120000L);
                            this.event = event;
                            setPending(false);
                            return;
                        }
                        // DRIVING needs more than 240 000 ms left; for example, with 300 000 ms
                        // left the deadline is reset to 240 000 ms.
                        if (deadline - System.currentTimeMillis() <= 240000L) {
                            this.event = MetaStateEvent.UNKNOWN;
                            return;
                        }
                        stepA = (stepB + 105) % 128;
                        scheduleTimeout(240000L);
                        this.event = event;
                        setPending(false);
                        return;
                    }
                }

                if (this.event.equals(MetaStateEvent.IDLE)) {
                    stepA = (stepB + 75) % 128;
                    // Any other event reaching this point drops a held IDLE to a pending UNKNOWN.
                    if (!event.equals(MetaStateEvent.IDLE)) {
                        this.event = MetaStateEvent.UNKNOWN;
                        setPending(true);
                    }
                }
                return;
            }
        }
        // Passes on the held event, not the incoming one, together with the lastResetTime from the
        // last scheduleTimeout.
        sink.transition(policy.createState(this.event, lastResetTime), this.event);
        if (!event.equals(MetaStateEvent.FORCE_TRANSITION)) {
            // Clearing the deadline stops the same event from triggering another transition until
            // a new deadline is scheduled.
            reset();
        }
    }

    // decodes an obfuscated string constant
    private static String decodeString(int[] response, int length) {
        char[] p = new char[4];
        // Each int gives two chars, its high and then its low 16 bits, so pairs of ints form
        // four-char blocks. response must have an even length because response[i + 1] is read.
        char[] decrypted = new char[(response.length << 1)];
        int[] w = keyTable.clone();
        int i = 0;
        while (i < response.length) {
            stepA = (stepB + 79) % 128;
            p[0] = (char) (response[i] >>> 16);
            p[1] = (char) response[i];
            p[2] = (char) (response[i + 1] >>> 16);
            p[3] = (char) response[i + 1];

            BlowfishCipher.decryptBlock(p, w);

            decrypted[i << 1] = p[0];
            decrypted[(i << 1) + 1] = p[1];
            decrypted[(i << 1) + 2] = p[2];
            decrypted[(i << 1) + 3] = p[3];

            i += 2;
        }
        // Only the first length chars of the block output are returned.
        return new String(decrypted, 0, length);
    }

    @Override
    public final MetaState getState() {
        // Returns the state passed at construction, not currentState.
        return initialState;
    }
}
