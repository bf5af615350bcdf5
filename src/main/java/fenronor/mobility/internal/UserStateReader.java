/*
 * Read access to user states: the current state as a whole, the list of all state data, and the
 * data for one state model.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.userstate.CurrentUserState;
import fenronor.pd.service.userstate.StateModel;

import java.util.ArrayList;

/**
 * Read access to the current user states.
 */
public interface UserStateReader {
    CurrentUserState getCurrentState();

    ArrayList<UserStateData> getAllStates();

    UserStateData getState(StateModel key);
}
