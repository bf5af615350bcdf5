package fenronor.mobility.internal;

import fenronor.pd.service.poi.WorkMode;

import android.os.AsyncTask;

/**
 * Everything PoiLoader keeps for one work mode: its fetch pipeline, its POI store, its work-mode
 * settings, the mode itself and the fetch under way, if any.
 */
public final class ModeState {
    final ModePipeline pipeline;
    final PoiStore store;
    final WorkModeBase workMode;
    final WorkMode mode;
    AsyncTask task = null;

    public ModeState(ModePipeline pipeline, PoiStore store, WorkModeBase workMode, WorkMode mode) {
        this.pipeline = pipeline;
        this.store = store;
        this.workMode = workMode;
        this.mode = mode;
    }
}
