/*
 * Builds a new meta state object for an activity event. Each object gets the shared machine,
 * resource callback and alarm scheduler, plus a reference back to this factory.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class StateFactory
{
        /**
         * Package-private so StateStore.restore can read these three fields and build the same
         * state classes with the same dependencies.
         */
        StateMachine machine;

        ServiceResourceProvider callback;

        AlarmScheduler monitor;

        public StateFactory(StateMachine machine, ServiceResourceProvider callback, AlarmScheduler monitor)
        {
                this.machine = machine;
                this.callback = callback;
                this.monitor = monitor;
        }

        /**
         * Returns null for any event that is not an activity event, so callers must check the
         * result. Each of the five recognised activity events maps to its own class and matching
         * MetaState; any other activity event gets the fallback handler with UNKNOWN.
         * performCreation fills the same constructor slot that StateStore.restore fills with the
         * saved creation time.
         */
        public final MetaStateBase createState(MetaStateEvent event, long performCreation)
        {
                MetaStateBase state = null;
                if(event.isActivityEvent()) {
                        if (event.equals(MetaStateEvent.DRIVING)) {
                                state = new MetaStateController(machine, callback, monitor, this, MetaState.DRIVING, performCreation);
                        } else if (event.equals(MetaStateEvent.CYCLING)) {
                                state = new MetaStateHandler(machine, callback, monitor, this, MetaState.CYCLING, performCreation);
                        } else if (event.equals(MetaStateEvent.WALKING)) {
                                state = new MetaStateTransitionHandler(machine, callback, monitor, this, MetaState.WALKING, performCreation);
                        } else if (event.equals(MetaStateEvent.RUNNING)) {
                                state = new RunningMetaState(machine, callback, monitor, this, MetaState.RUNNING, performCreation);
                        } else if (event.equals(MetaStateEvent.IDLE)) {
                                state = new IdleMetaState(machine, callback, monitor, this, MetaState.IDLE, performCreation);
                        } else {
                                state = new MetaStateFallbackHandler(machine, callback, monitor, this, MetaState.UNKNOWN, performCreation);
                        }
                }
                return state;
        }
}
