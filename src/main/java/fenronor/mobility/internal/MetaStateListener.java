package fenronor.mobility.internal;

import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

/**
 * One state of the meta-state machine: takes the events fed to the machine and tells its state.
 */
public interface MetaStateListener {
    void handleEvent(MetaStateEvent event, Object... args);

    MetaState getState();
}
