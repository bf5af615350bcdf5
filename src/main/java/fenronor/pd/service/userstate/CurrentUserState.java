package fenronor.pd.service.userstate;

import fenronor.pd.service.api.userstate.UserStateData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The latest state data per state, as kept in memory and in the user-state file.
 */
public final class CurrentUserState implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashMap<StateModel, UserStateData> userStates = new HashMap<StateModel, UserStateData>();
}
