package fenronor.mobility.internal;

import fenronor.pd.service.metastate.MetaStateEvent;

/**
 * Where a meta state hands over to the next one, with the event that brought it.
 */
public interface EventDispatcher {
    void transition(MetaStateBase newState, MetaStateEvent event);
}
