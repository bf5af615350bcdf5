package fenronor.pd.service.userstate;

import fenronor.pd.service.api.userstate.UserStateCategory;
import fenronor.pd.service.api.userstate.UserStateStatus;

/**
 * A state model with the status the updater decided for it.
 */
public final class UserStateItem {
    public StateModel stateModel;
    public UserStateStatus status;

    public UserStateItem(StateModel stateModel, UserStateStatus status) {
        this.stateModel = stateModel;
        this.status = status;
    }

    /** Activity or Location, following the kind of model; null for any other model. */
    public final UserStateCategory getCategory() {
        if (stateModel instanceof ActivityStateModel) {
            return UserStateCategory.Activity;
        }
        if (stateModel instanceof LocationStateModel) {
            return UserStateCategory.Location;
        }
        return null;
    }
}
