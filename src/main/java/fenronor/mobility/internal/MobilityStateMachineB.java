package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$17;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

final public class MobilityStateMachineB
        extends MetaStateBase
        implements MetaStateListener
{
    public MobilityStateMachineB(StateMachine sink, MobilityService$17 policy, AlarmScheduler scheduler, StateFactory stateFactory, MetaState initialState, long initialTimestamp) {
        super(sink,policy,scheduler,stateFactory,initialState,initialTimestamp);
    }

    @Override
    public final void handleEvent(MetaStateEvent evt, Object... args) {
        float speed = 0;

        if (evt.equals(MetaStateEvent.CLOSE)) {
            // commit the current state; the closing event carries no value
            sink.transition(stateFactory.createState(event,lastResetTime),event);
            return;
        }

        if (deadline > 0) {
            if (evt.equals(event) && System.currentTimeMillis() > deadline) {
                // the pending event repeated after its deadline: commit it and start over
                sink.transition(stateFactory.createState(event,lastResetTime),event);
                reset();
                return;
            }
        }

        if (evt.hasSpeed()) {
            speed = (Float) args[0];
        }

        Logger2.getInstance().log(ServiceLoggingSettings.LogType.META_STATE,
                decodeXor("").intern() + initialState,
                decodeXor("").intern(),evt,
                decodeXor("").intern(), speed,
                decodeXor("").intern(),event,
                decodeXor("").intern(),pending,
                decodeXor("").intern(),deadline,
                decodeXor("").intern(), policy);

        if (evt.equals(MetaStateEvent.EXIT_CAR)) {
            if (speed >= (evt.hasSpeed() ? 0.5 : -1.0)) {
                reset();
                event = evt;
                setPending(false);

                return;
            }
        }

        if (event.equals(MetaStateEvent.EXIT_CAR) && !evt.equals(MetaStateEvent.EXIT_CAR)) {
            markActive(180000);
            event = MetaStateEvent.UNDECIDED;
        }

        if (event.equals(MetaStateEvent.UNDECIDED) && !evt.equals(MetaStateEvent.EXIT_CAR)) {
            if (speed >= (evt.hasSpeed() ? (evt.equals(MetaStateEvent.ENTER_CAR) ? 0.9 : 0.8) : -1.0)) {
                if (evt.equals(MetaStateEvent.ENTER_CAR)) {
                    scheduleTimeout(240000);
                } else {
                    scheduleTimeout(120000);
                }
                event = evt;
            }
            return;
        }

        if (event.equals(MetaStateEvent.ENTER_CAR)) {
            if (speed < (evt.hasSpeed() ? (evt.equals(MetaStateEvent.ENTER_CAR) ? 0.9 : 0.8) : -1.0)) {
                reset();
                sink.transition(stateFactory.createState(MetaStateEvent.UNDECIDED,lastResetTime),MetaStateEvent.UNDECIDED);
            }
        }

        if (!event.equals(MetaStateEvent.EXIT_CAR)) {
            if (!event.equals(MetaStateEvent.UNDECIDED) &&
                    speed < (evt.hasSpeed() ? 0.5 : -1.0)) {
                reset();
                sink.transition(stateFactory.createState(MetaStateEvent.UNDECIDED,lastResetTime),MetaStateEvent.UNDECIDED);
                return;
            }
        }
    }

    @Override
    public final MetaState getState() {
        return initialState;
    }

    private static long xorMask;

    static {
        MobilityStateMachineB.xorMask = 6584346038348377400L;
    }

    // The first char is the key; each following char is XORed with its index times the key and the mask.
    private static String decodeXor(String input) {
        char[] chars = input.toCharArray();

        char k = chars[0];
        char[] decoded = new char[chars.length - 1];

        for (int idx = 1; idx < chars.length; idx++) {
            decoded[idx - 1] = (char)(chars[idx] ^ idx * k ^ xorMask);
        }

        return new String(decoded);
    }
}
