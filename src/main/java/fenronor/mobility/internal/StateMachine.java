/*
 * Holds the current meta state and performs each switch to a new one. On a switch it gives the new
 * state the old one's initial state, tells a transition listener about both states, makes the new
 * state current and writes the new state's fields to SharedPreferences through StateStore. The
 * saved keys are the ones StateStore.restore reads back, so the two key lists must stay in step.
 * current must be set before the first transition, because transition reads it straight away.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class StateMachine implements EventDispatcher
{
        MetaStateBase current;

        private TransitionListener listener;

        StateStore store;

        private NoOpTransitionListener noOpListener = new NoOpTransitionListener();

        public StateMachine(MetaStateManager.StateTransitionListener listener, StateStore store)
        {
             this.listener = noOpListener;
             this.listener = listener;
             this.store = store;
        }

        @Override
        public final void transition(MetaStateBase newState, MetaStateEvent event)
        {
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE, decode(), ((MetaStateListener) newState).getState());

                // This copy must happen before current is replaced, while current still refers to
                // the old state.
                newState.currentState = this.current.getInitialState();
                newState.setEvent(event);
                // The listener is called before current changes, so it receives the old state as
                // its first argument; in MetaStateManager this call sends the end and start
                // broadcasts.
                this.listener.onStateChanged(this.current, newState);
                this.current = newState;

                // Persist the new state so it can be restored later
                StateStore store = this.store;
                // Each value goes through its own edit() and synchronous commit(), so one
                // transition makes nine separate writes. Enum values are stored as ordinals, so
                // reordering MetaState or MetaStateEvent would change the meaning of data already
                // saved.
                store.prefs.edit().putInt(StateStore.decode(14, '\u40fb', 9).intern(), ((MetaStateListener) newState).getState().ordinal()).commit();
                store.prefs.edit().putInt(StateStore.decode(23, '\0', 15).intern(), newState.getEvent().ordinal()).commit();
                store.prefs.edit().putLong(StateStore.decode(38, '\0', 15).intern(), newState.eventTime).commit();
                store.prefs.edit().putInt(StateStore.decode(53, '\0', 13).intern(), newState.currentState.ordinal()).commit();
                store.prefs.edit().putLong(StateStore.decode(66, '\u8ee8', 9).intern(), newState.createdTime).commit();
                store.prefs.edit().putLong(StateStore.decode(75, '\0', 17).intern(), newState.lastResetTime).commit();
                store.prefs.edit().putBoolean(StateStore.decode(92, '\0', 14).intern(), newState.isPending()).commit();
                store.prefs.edit().putLong(StateStore.decode(106, '\u1758', 13).intern(), newState.getDeadline()).commit();
                store.prefs.edit().putInt(StateStore.decode(119, '\0', 14).intern(), newState.getRetryCount()).commit();
        }
        /**
         * Builds a 24-char string by XORing each table entry with its index times salt and with
         * mask, keeping only the low 16 bits; at index 0 the salt term is 0.
         */
        private static String decode(){
            long mask=0xea89L;
            int len=24;
            int offset=0;
            char[] b=new char[len];
            while (true){
                if (offset <len){
                    b[offset]=(char)(int)(decodeTable[offset]^(offset*salt)^mask);
                    offset++;
                    continue;
                }
                break;
            }
            String str=new String(b);
            return str.intern();
        }
        private static long salt = -2473970753063289191L;

        private static char[] decodeTable = new char[] {  };

        final class NoOpTransitionListener implements TransitionListener
        {
            @Override
            public final void onStateChanged(MetaStateBase oldState, MetaStateBase newState)
            {

            }
        }

        interface TransitionListener
        {
                void onStateChanged(MetaStateBase oldState, MetaStateBase newState);
        }


}
