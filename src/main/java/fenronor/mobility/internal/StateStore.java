/*
 * Persists the current meta state in a private SharedPreferences file and rebuilds a state object
 * from it. StateMachine.transition writes nine values, and restore reads them back under the same
 * decoded keys. Missing keys fall back to UNKNOWN for the state and event, zero times and counts,
 * false for the pending flag, and -1 for the deadline. restore then builds the matching state
 * class from the factory's shared dependencies, so factory must be assigned from outside before
 * restore is called.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

import android.content.Context;
import android.content.SharedPreferences;

public final class StateStore
{
    private MobilityService service;

    SharedPreferences prefs;
    StateFactory factory;

    public StateStore(MobilityService service) {
        this.service = service;
        // Every string used here and in StateMachine is a contiguous slice of the same table:
        // offset plus length gives the next offset (0+14=14, 14+9=23, and so on up to 180+21=201).
        this.prefs = this.service.getSharedPreferences(StateStore.decode(0, '\0', 14).intern(), Context.MODE_PRIVATE);
    }

    public final MetaStateListener restore() {
        int currentStateOrdinal = 0;
        int eventOrdinal = 0;
        long eventTime = 0L;
        int initialStateOrdinal = 0;
        long creationTime = 0L;
        long lastResetTime = 0L;
        boolean pendingFlag = false;
        // Only the deadline defaults to -1; every other number starts at 0.
        long deadlineValue = -1L;
        int retryCountValue = 0;

        // Defaults used when nothing has been stored yet
        currentStateOrdinal = MetaState.UNKNOWN.ordinal();
        eventOrdinal = MetaStateEvent.UNKNOWN.ordinal();
        initialStateOrdinal = MetaState.UNKNOWN.ordinal();

        try {
            String keyCurrentState = StateStore.decode(14, '\u40fb', 9).intern();
            String keyEvent = StateStore.decode(23, '\0', 15).intern();
            String keyEventTime = StateStore.decode(38, '\0', 15).intern();
            String keyInitialState = StateStore.decode(53, '\0', 13).intern();
            String keyCreationTime = StateStore.decode(66, '\u8ee8', 9).intern();
            String keyLastResetTime = StateStore.decode(75, '\0', 17).intern();
            String keyPending = StateStore.decode(92, '\0', 14).intern();
            String keyDeadline = StateStore.decode(106, '\u1758', 13).intern();
            String keyRetryCount = StateStore.decode(119, '\0', 14).intern();

            // Read stored values
            currentStateOrdinal = prefs.getInt(keyCurrentState, currentStateOrdinal);
            eventOrdinal = prefs.getInt(keyEvent, eventOrdinal);
            eventTime = prefs.getLong(keyEventTime, eventTime);
            initialStateOrdinal = prefs.getInt(keyInitialState, initialStateOrdinal);
            creationTime = prefs.getLong(keyCreationTime, creationTime);
            lastResetTime = prefs.getLong(keyLastResetTime, lastResetTime);
            pendingFlag = prefs.getBoolean(keyPending, pendingFlag);
            deadlineValue = prefs.getLong(keyDeadline, deadlineValue);
            retryCountValue = prefs.getInt(keyRetryCount, retryCountValue);
        } catch (ClassCastException exception) {
            String logTag = StateStore.decode(133, '\0', 10).intern();
            String logMsg = StateStore.decode(143, '\0', 37).intern();
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE, logTag, logMsg, exception.getMessage());
            prefs.edit().clear().commit();
        }

        String logTag2 = StateStore.decode(133, '\0', 10).intern();
        String logMsg2 = StateStore.decode(180, '\0', 21).intern();
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE, logTag2, logMsg2, MetaState.reverseOrdinal(currentStateOrdinal),
                MetaStateEvent.fromOrdinal(eventOrdinal), eventTime, pendingFlag, deadlineValue);

        // If factory has not been assigned, each branch below throws NullPointerException when it
        // reads factory.machine.
        StateFactory factory = this.factory;
        // Any stored state other than the five activity states, UNKNOWN included, is rebuilt as
        // the fallback handler.
        MetaState state = MetaState.reverseOrdinal(currentStateOrdinal);
        MetaStateEvent event = MetaStateEvent.fromOrdinal(eventOrdinal);
        MetaStateBase instance;
        if(state.equals(MetaState.DRIVING)) {
            instance = new MetaStateController(factory.machine, factory.callback, factory.monitor, factory, MetaState.DRIVING, creationTime);
        } else if(state.equals(MetaState.CYCLING)) {
            instance = new MetaStateHandler(factory.machine, factory.callback, factory.monitor, factory, MetaState.CYCLING, creationTime);
        } else if(state.equals(MetaState.WALKING)) {
            instance = new MetaStateTransitionHandler(factory.machine, factory.callback, factory.monitor, factory, MetaState.WALKING, creationTime);
        } else if(state.equals(MetaState.RUNNING)) {
            instance = new RunningMetaState(factory.machine, factory.callback, factory.monitor, factory, MetaState.RUNNING, creationTime);
        } else if(state.equals(MetaState.IDLE)) {
            instance = new IdleMetaState(factory.machine, factory.callback, factory.monitor, factory, MetaState.IDLE, creationTime);
        } else {
            instance = new MetaStateFallbackHandler(factory.machine, factory.callback, factory.monitor, factory, MetaState.UNKNOWN, creationTime);
        }

        // Initialize state recovery parameters
        instance.restore(
                event,
                eventTime,
                MetaState.reverseOrdinal(initialStateOrdinal),
                pendingFlag,
                deadlineValue,
                retryCountValue,
                lastResetTime
        );

        // The cast requires each class built above to implement MetaStateListener.
        return (MetaStateListener) instance;
    }

    /**
     * Reads length chars from decodeTable starting at offset and XORs each with its index times
     * salt and with mask, keeping the low 16 bits. When mask is '\0' only the table entry and the
     * index term remain, and at index 0 the entry passes through unchanged.
     */
    static String decode(int offset, char mask, int length) {
        char[] result = new char[length];
        for(int i = 0; i < length; ++i) {
            char input = decodeTable[offset + i];
            long mixed = (long)i * salt;
            char decrypted = (char)((int)(input ^ mixed ^ mask));
            result[i] = decrypted;
        }
        return new String(result);
    }

    private static long salt = -1505702695867390293L;

    private static char[] decodeTable = new char[] {  };
}
