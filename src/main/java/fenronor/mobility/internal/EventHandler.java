package fenronor.mobility.internal;

import fenronor.pd.service.userstate.EventSource;

/**
 * Takes the user-state events of the sources it subscribed to.
 */
public interface EventHandler {
    void onEvent(EventSource src, Object... data);
}
