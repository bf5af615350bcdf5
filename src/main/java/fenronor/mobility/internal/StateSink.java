package fenronor.mobility.internal;

import fenronor.pd.service.userstate.StateModel;

/**
 * Takes the state models the user-state handlers make of their events.
 */
public interface StateSink {
    void update(StateModel model, Object... reason);
}
