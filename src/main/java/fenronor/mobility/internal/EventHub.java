package fenronor.mobility.internal;

import fenronor.pd.service.userstate.EventSource;

/**
 * Where the user-state handlers subscribe to event sources.
 */
public interface EventHub {
    void addListener(EventSource src, EventHandlerBase handler);
}
