/*
 * Tracks the running meta-state by feeding each MetaStateEvent through a chain of checks that
 * update the pending event, the pending flag and the deadline inherited from MetaStateBase. A
 * forced transition, or the pending event repeating after its deadline, commits the state built by
 * policy.createState to sink; every other path only moves between RUNNING, UNKNOWN, IDLE and other
 * events. An event that carries confidence supplies its speed as args[0], and speed stays 0 when
 * it does not. Thresholds use 0.5, or 0.8 and 0.9 for the stricter checks, with confidence, and
 * -1.0 without it.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

final public class RunningMetaState
        extends MetaStateBase
        implements MetaStateListener {

    public RunningMetaState(StateMachine sink, ServiceResourceProvider policy, AlarmScheduler scheduler, StateFactory stateFactory, MetaState initialState, long initialTimestamp) {
        super(sink,policy,scheduler,stateFactory,initialState,initialTimestamp);
    }

    @Override
    public final void handleEvent(MetaStateEvent evt, Object... args) {
        // Stays 0 for events without confidence, so every -1.0 threshold below is passed and every
        // "below -1.0" check fails.
        float speed = 0;

        // The event committed is the pending one, not evt, and lastResetTime gives the start time
        // of the state being closed.
        if (evt.equals(MetaStateEvent.FORCE_TRANSITION)) {
            // commit the current state; the closing event carries no value
            sink.transition(policy.createState(event,lastResetTime),event);
            return;
        }

        // A deadline of 0 or less means none is set, so this commit path is skipped entirely.
        if (deadline > 0) {
            if (evt.equals(event) && System.currentTimeMillis() > deadline) {
                // the pending event repeated after its deadline: commit it and start over
                sink.transition(policy.createState(event,lastResetTime),event);
                reset();
                return;
            }
        }

        if (evt.hasConfidence()) {
            // The caller must pass a Float as args[0] for confidence events; a missing or
            // differently typed argument throws here.
            speed = (Float) args[0];
        }

        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE,
                decodeAlphabet("", 29, (byte) 61).intern() + initialState,
                decodeAlphabet("", 5, (byte) 96).intern(),evt,
                decodeAlphabet("", 10, (byte) 37).intern(), speed,
                decodeAlphabet("", 9, (byte) 53).intern(),event,
                decodeAlphabet("", 15, (byte) 71).intern(),pending,
                decodeAlphabet("", 14, (byte) 16).intern(),deadline,
                decodeAlphabet("", 17, (byte) 39).intern(), policy);

        if (evt.equals(MetaStateEvent.RUNNING)) {
            // With confidence, RUNNING at 0.6 clears the state and becomes the pending event at
            // once; without confidence speed 0 passes -1.0, so any RUNNING event without
            // confidence is accepted.
            if (speed >= (evt.hasConfidence() ? 0.5 : -1.0)) {
                reset();
                event = evt;

                setPending(false);
                return;
            }
        }

        if (event.equals(MetaStateEvent.RUNNING)) {
            // Reaching this check with confidence below 0.5, e.g. a RUNNING event at 0.3, drops to
            // UNKNOWN with the pending flag set and marks the state active for 300000 ms; without
            // confidence speed 0 is never below -1.0, so this cannot fire.
            if (speed < (evt.hasConfidence() ? 0.5 : -1.0)) {
                event = MetaStateEvent.UNKNOWN;
                setPending(true);
                markActive(300000);

                return;
            }
        }

        if (!event.equals(MetaStateEvent.UNKNOWN)
                && !evt.equals(MetaStateEvent.DRIVING)
                && !evt.equals(MetaStateEvent.IDLE)) {
            // Since evt is neither DRIVING nor IDLE here, the inner threshold is always 0.8: with
            // pending DRIVING and evt RUNNING at 0.3, speed is under 0.5, so the timeout is
            // extended by 180000 ms and the pending event becomes UNKNOWN.
            if (speed < (evt.hasConfidence() ? 0.5 : -1.0)
                    || (event.equals(MetaStateEvent.DRIVING)
                    && speed < (evt.hasConfidence() ? (evt.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0))) {
                // extend the timeout
                extendTimeout(180000);

                event = MetaStateEvent.UNKNOWN;
                return;
            }
        }

        if (event.equals(MetaStateEvent.UNKNOWN)) {
            if (evt.equals(MetaStateEvent.IDLE)) {
                // With evt IDLE the threshold is 0.8; IDLE at 0.85 while pending becomes the
                // pending event, and every other IDLE event in the UNKNOWN state is dropped
                // without change.
                if (speed >= (evt.hasConfidence() ? (evt.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0)) {
                    if (isPending()) {
                        event = MetaStateEvent.IDLE;
                        setPending(false);
                        return;
                    }
                    return;
                }
                return;
            }
        }

        if (event.equals(MetaStateEvent.IDLE)
                || (event.equals(MetaStateEvent.UNKNOWN) && isPending())) {
            if (!evt.equals(MetaStateEvent.RUNNING) && !evt.equals(MetaStateEvent.IDLE)
                    && speed >= (evt.hasConfidence() ? (evt.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0)) {
                // Adopts evt only if the deadline lies further ahead than the window of 240000 ms
                // for DRIVING or 120000 ms otherwise: 200000 ms left is enough for a non-DRIVING
                // event but not for DRIVING, and an unset deadline always gives a negative
                // difference and falls to UNKNOWN.
                if (deadline - System.currentTimeMillis() > (evt.equals(MetaStateEvent.DRIVING) ? 240000 : 120000)) {
                    scheduleTimeout(evt.equals(MetaStateEvent.DRIVING) ? 240000 : 120000);
                    event = evt;
                    setPending(false);
                    return;
                }

                event = MetaStateEvent.UNKNOWN;
                return;
            }
        }

        // Any non-IDLE event that got this far while IDLE is pending leaves the state UNKNOWN with
        // the pending flag set, so a later confident event can be adopted by the check above.
        if (event.equals(MetaStateEvent.IDLE)) {
            if (!evt.equals(MetaStateEvent.IDLE)) {
                event = MetaStateEvent.UNKNOWN;
                setPending(true);

                return;
            }

            return;
        }

        return;
    }

    @Override
    public final MetaState getState() {
        // Returns the state the object was built with, not the pending event.
        return initialState;
    }

    private static char alphabetSize;
    private static char[] alphabet;

    static {
        RunningMetaState.alphabetSize = 6;
        RunningMetaState.alphabet = new char[]{};
    }

    // Digraph decoding over a square alphabet table of side alphabetSize.
    private static String decodeAlphabet(String s, int i, byte b) {
        char[] encoded = s.toCharArray();
        char[] alpha = alphabet;
        char size = alphabetSize;

        char[] decoded = new char[i];

        // An odd length has an unpaired last char, which is only shifted down by b; the loop then
        // handles the even part.
        if (i % 2 != 0) {
            i--;

            decoded[i] = (char)(encoded[i] - b);
        }

        for (int idx = 0; idx < i; idx += 2) {

            // A doubled char cannot be placed as two cells of the table, so both are only shifted
            // down by b.
            if (encoded[idx] == encoded[idx+1]) {
               decoded[idx] = (char) (encoded[idx] - b);
               decoded[idx+1] = (char) (encoded[idx+1] - b);

               continue;
            }

            // Each char value is a cell of the size-by-size table: with size 6, the value 14 is
            // row 2, column 2 and the value 20 is row 3, column 2.
            int x1 = encoded[idx] / size;
            int y1 = encoded[idx] % size;
            int x2 = encoded[idx+1] / size;
            int y2 = encoded[idx+1] % size;

            // Same column: each char moves up one row with wraparound, so rows 2 and 3 in column 2
            // become rows 1 and 2, table indices 8 and 14, and row 0 wraps to row size - 1.
            if (y1 == y2) {
                x1 = (x1 + size - 1) % size;
                x2 = (x2 + size - 1) % size;
                decoded[idx] = alpha[x1 * size + y1];
                decoded[idx+1] = alpha[x2 * size + y2];
            } else if (x1 == x2) {
                // Same row: each char moves one column left, with column 0 wrapping to column size
                // - 1.
                y1 = (y1 + size - 1) % size;
                y2 = (y2 + size - 1) % size;
                decoded[idx] = alpha[x1 * size + y1];
                decoded[idx+1] = alpha[x2 * size + y2];
            } else {
                // Different row and column: each char keeps its row and takes the other char's
                // column.
                decoded[idx] = alpha[x1 * size + y2];
                decoded[idx+1] = alpha[x2 * size + y1];
            }
        }

        return new String(decoded);
    }
}
