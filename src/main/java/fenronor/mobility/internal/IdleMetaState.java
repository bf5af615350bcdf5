package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

final public class IdleMetaState
        extends MetaStateBase
        implements MetaStateListener
{
    public IdleMetaState(StateMachine sink, ServiceResourceProvider policy, AlarmScheduler scheduler, StateFactory stateFactory, MetaState initialState, long initialTimestamp) {
        super(sink,policy,scheduler,stateFactory,initialState,initialTimestamp);
    }

    @Override
    public final void handleEvent(MetaStateEvent evt, Object... args) {
        float speed = 0;

        if (evt.equals(MetaStateEvent.FORCE_TRANSITION)) {
            // commit the current state; the closing event carries no value
            sink.transition(policy.createState(event,lastResetTime),event);
            return;
        }

        if (deadline > 0) {
            if (evt.equals(event) && System.currentTimeMillis() > deadline) {
                // the pending event repeated after its deadline: commit it and start over
                sink.transition(policy.createState(event,lastResetTime),event);
                reset();
                return;
            }
        }

        if (evt.hasConfidence()) {
            speed = (Float) args[0];
        }

        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE,
                decodeXor("").intern() + initialState,
                decodeXor("").intern(),evt,
                decodeXor("").intern(), speed,
                decodeXor("").intern(),event,
                decodeXor("").intern(),pending,
                decodeXor("").intern(),deadline,
                decodeXor("").intern(), policy);

        if (evt.equals(MetaStateEvent.IDLE)) {
            if (speed >= (evt.hasConfidence() ? 0.5 : -1.0)) {
                reset();
                event = evt;
                setPending(false);

                return;
            }
        }

        if (event.equals(MetaStateEvent.IDLE) && !evt.equals(MetaStateEvent.IDLE)) {
            markActive(180000);
            event = MetaStateEvent.UNKNOWN;
        }

        if (event.equals(MetaStateEvent.UNKNOWN) && !evt.equals(MetaStateEvent.IDLE)) {
            if (speed >= (evt.hasConfidence() ? (evt.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0)) {
                if (evt.equals(MetaStateEvent.DRIVING)) {
                    scheduleTimeout(240000);
                } else {
                    scheduleTimeout(120000);
                }
                event = evt;
            }
            return;
        }

        if (event.equals(MetaStateEvent.DRIVING)) {
            if (speed < (evt.hasConfidence() ? (evt.equals(MetaStateEvent.DRIVING) ? 0.9 : 0.8) : -1.0)) {
                reset();
                sink.transition(policy.createState(MetaStateEvent.UNKNOWN,lastResetTime),MetaStateEvent.UNKNOWN);
            }
        }

        if (!event.equals(MetaStateEvent.IDLE)) {
            if (!event.equals(MetaStateEvent.UNKNOWN) &&
                    speed < (evt.hasConfidence() ? 0.5 : -1.0)) {
                reset();
                sink.transition(policy.createState(MetaStateEvent.UNKNOWN,lastResetTime),MetaStateEvent.UNKNOWN);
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
        IdleMetaState.xorMask = 6584346038348377400L;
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
