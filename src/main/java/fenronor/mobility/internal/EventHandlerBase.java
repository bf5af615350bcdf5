/*
 * Shared base for the handlers. It keeps the sink that receives built states and the reader that
 * subclasses query, and subscribe registers the handler with the dispatcher for each source in the
 * list.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.userstate.EventSource;

import java.util.ArrayList;

public abstract class EventHandlerBase implements EventHandler {

    private UserStateEventDispatcher dispatcher;
    StateSink sink;
    protected ResourceProvider reader;

    public EventHandlerBase(UserStateEventDispatcher dispatcher,
                            UserStateUpdaterImpl sink,
                            ResourceProvider service) {
        this.dispatcher = dispatcher;
        this.sink = sink;
        reader = service;
    }

    protected final void subscribe (ArrayList<EventSource> evts) {
        for(EventSource evt : evts) {
            dispatcher.addListener(evt, this);
        }
    }
}
