package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.UserStateItem;

/**
 * The user-state engine's way in and out. Events the service's parts report go through the
 * dispatcher to the handlers and on to the updater; each state the updater decides is made into
 * its data, kept as the current state, saved to the user-state file and broadcast.
 */
public final class EventSink {
    private UserStateStorage storage;
    private UserStateRegistry registry;
    private UserStateDataFactory factory;
    private StateBroadcaster broadcaster;
    private UserStateEventDispatcher dispatcher;

    public EventSink(UserStateStorage storage, ThresholdConfig thresholds, UserStateDataFactory factory,
            UserStateRegistry registry, StateBroadcaster broadcaster, ResourceProvider provider) {
        this.storage = storage;
        this.registry = registry;
        this.factory = factory;
        this.broadcaster = broadcaster;
        UserStateUpdaterImpl updater = new UserStateUpdaterImpl(registry, thresholds, this);
        this.dispatcher = new UserStateEventDispatcher(updater, provider);
    }

    /** An event of a source: a Float confidence, for POI events the Float and the POI. */
    public final synchronized void report(EventSource src, Object... data) {
        dispatcher.dispatch(src, data);
    }

    /** A state the updater decided, with the event data it was decided on. */
    final void emit(UserStateItem item, Object... reason) {
        UserStateData data = factory.createUserStateData(item, reason);
        registry.getCurrentState().userStates.put(item.stateModel, data);
        storage.saveUserState(registry.getCurrentState());
        broadcaster.broadcastState(item.stateModel);
    }
}
