/*
 * Routes mobility events to the current meta state object and sends broadcasts when the current
 * state changes. The constructor wires one StateStore into a StateMachine and a StateFactory,
 * links the factory back into the store, and only then asks the store to rebuild the last saved
 * state. onEvent and getState both delegate to whatever state object the machine holds at the
 * moment of the call. When the machine switches states it calls the inner StateTransitionListener,
 * which turns the old and new states into MetaStateData records and hands them to sendMetaState as
 * Android broadcasts.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.api.metastate.MetaStateData;
import fenronor.pd.service.metastate.MetaStateEvent;

import android.content.Intent;

public final class MetaStateManager
{
        private static boolean useByteTable = true;

        private static char[] decodeTable = new char[] {  };

        private static int decodeShift = 77;

        private StateMachine machine;

        private BroadcastSender broadcaster;

        private StateStore store;

        private StateFactory factory;

        private Clock clock;

        public AlarmScheduler monitor;

        /**
         * Order matters here: store.factory must be set before restore() runs, because restore
         * builds the saved state from factory.machine, factory.callback and factory.monitor. The
         * listener field is filled by its initializer before this body runs, so the StateMachine
         * receives a non-null listener.
         */
        public MetaStateManager(MobilityService service, ServiceResourceProvider callback)
        {
             this.store = new StateStore(service);
             this.monitor = new AlarmScheduler(service);
             this.broadcaster = new BroadcastSender(service);
             this.store = new StateStore(service);
             this.machine = new StateMachine(listener, store);
             this.factory = new StateFactory(machine, callback, monitor);
             this.clock = new Clock();
             this.store.factory = factory;
             // restore() returns a MetaStateListener, and this cast also needs it to extend
             // MetaStateBase; otherwise a ClassCastException is thrown while constructing the
             // manager.
             this.machine.current = (MetaStateBase) this.machine.store.restore();
        }

        /**
         * machine.current is read on every call, so each event goes to the state that is current
         * at that moment, including one installed by an earlier event.
         */
        public final void onEvent(MetaStateEvent event, Object... args)
        {
             SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE, decode("").intern(), event);
             MetaStateListener machine = (MetaStateListener)this.machine.current;
             machine.handleEvent(event, args);
        }

        /**
         * Asks the current state object for its MetaState on each call rather than keeping a copy
         * here.
         */
        public final MetaState getState()
        {
             MetaStateListener state = (MetaStateListener)machine.current;
             final MetaState value = state.getState();
             return value;
        }

        /**
         * The action of the new Intent and the key of its extra both come from
         * BroadcastSender.decode, and the broadcast goes out through the broadcaster's service.
         */
        private void sendMetaState(MetaStateData data)
        {
             SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE, decode("").intern(), data.getMetaState());
             BroadcastSender broadcaster = this.broadcaster;
             Intent intent = new Intent(BroadcastSender.decode("").intern());
             intent.putExtra(BroadcastSender.decode("").intern(), data);
             broadcaster.service.sendBroadcast(intent);
        }

        // Turns an encoded string back into text, reading its bytes from the end
        private static String decode(String s)
        {
             try {
                  byte[] bytes = s.getBytes("");
                  char[] table = MetaStateManager.decodeTable;
                  int shift = MetaStateManager.decodeShift;
                  if (useByteTable) {
                       int length = bytes.length;
                       char[] chars = new char[length];
                       for (int i = 0; i < length; i++) {
                            // Each byte, taken from last to first, is offset by 127 to give a
                            // non-negative table index: a byte of -127 reads entry 0, a byte of 0
                            // reads entry 127 and a byte of 127 reads entry 254. decodeShift is
                            // then subtracted from the table char.
                            chars[i] = (char) (table[bytes[length - 1 - i] + 127] - shift);
                       }
                       return new String(chars);
                  }
                  // the other paths have no input to read and fail
                  throw new NullPointerException();
             } catch (Throwable thrown) {
                  // Any Throwable, including checked ones such as UnsupportedEncodingException,
                  // leaves this method unchanged through rethrow.
                  throw rethrow(thrown);
             }
        }

        /**
         * Because of erasure, the cast to T is never checked at runtime, so the original Throwable
         * is thrown as it is without being declared. The RuntimeException return type only lets
         * callers write throw rethrow(...), and that outer throw is never reached.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
             throw (T) thrown;
        }

        /**
         * Instance initializers run before the constructor body, so this listener already exists
         * when the constructor passes it to the StateMachine.
         */
        private final StateTransitionListener listener = new StateTransitionListener();

        final class StateTransitionListener implements
                fenronor.mobility.internal.StateMachine.TransitionListener
        {
            /**
             * The four key characters are passed to PairCipher.decrypt for each pair of characters
             * in decipher.
             */
            private static final char KEY_0 = '\u4e5d';

            private static final char KEY_1 = '\ufdd7';

            private static final char KEY_2 = '\u3c59';

            private static final char KEY_3 = '\u8f30';

            @Override
            public final void onStateChanged(MetaStateBase oldState, MetaStateBase newState)
            {
                // Time spent in the old state is lastActiveTime minus createdTime, or 0 if either
                // value is not positive. For example, 5000 and 2000 give 3000, while a createdTime
                // of 0 gives 0.
                final long neutralTime = oldState.lastActiveTime > 0 && oldState.createdTime > 0 ?
                                     oldState.lastActiveTime - oldState.createdTime : 0;
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.META_STATE, decipher("").intern(),
                        decipher("").intern(), neutralTime,
                        decipher("").intern(), oldState.getInitialState(),
                        decipher("").intern(), newState.getInitialState(),
                        decipher("").intern(), oldState.lastActiveTime,
                        decipher("").intern(), oldState.createdTime);

                // An end record for the old state (its duration, lastActiveTime and a false flag)
                // is sent only when that state was neither UNKNOWN nor IDLE.
                if (!oldState.getInitialState().equals(MetaState.UNKNOWN))
                {
                    if (!oldState.getInitialState().equals(MetaState.IDLE))
                    {
                            MetaStateData data = new MetaStateData(oldState.getInitialState(), neutralTime, oldState.lastActiveTime, false);
                            MetaStateManager.this.sendMetaState(data);
                    }
                }

                // A start record for the new state (duration 0, createdTime and a true flag) uses
                // the same UNKNOWN and IDLE exclusion. A switch from DRIVING to WALKING therefore
                // sends two broadcasts, the DRIVING end first and then the WALKING start.
                if (!newState.getInitialState().equals(MetaState.UNKNOWN))
                {
                        if (!newState.getInitialState().equals(MetaState.IDLE))
                        {
                                MetaStateData data = new MetaStateData(newState.getInitialState(), 0L, newState.createdTime, true);
                                MetaStateManager.this.sendMetaState(data);
                        }
                }

            }

            // Deciphers the text two characters at a time
            private String decipher(String s)
            {
                char[] input = s.toCharArray();
                char[] output = new char[input.length];
                char[] pair = new char[2];
                int i = 0;
                // Input is consumed two characters at a time, so its length must be even; with an
                // odd length, input[i + 1] throws ArrayIndexOutOfBoundsException.
                while (i < input.length) {
                    pair[0] = input[i];
                    pair[1] = input[i + 1];
                    PairCipher.decrypt(pair, KEY_0, KEY_1, KEY_2, KEY_3);
                    output[i] = pair[0];
                    output[i + 1] = pair[1];
                    i += 2;
                }
                // the first character holds the length of the text
                char length = output[0];
                // The stored length must not exceed output.length - 1, otherwise the String
                // constructor throws.
                return new String(output, 1, length);
            }
        }
}
