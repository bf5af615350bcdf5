package fenronor.mobility.internal;

import java.util.TreeMap;

/**
 * A job kept by SyncManager (built by Record.RecordBuilder): when PendingFlusher finds it due,
 * its reset() hands the job's start time to the listener that asked for it.
 */
public final class JobRequest extends Record {
    private final SyncManager.SyncListener listener;

    public JobRequest(String name, long startTime, long offset, TreeMap pairs, boolean persistent, boolean enabled,
            SyncManager.SyncListener listener) {
        super(name, startTime, offset, persistent, enabled, pairs);
        this.listener = listener;
    }

    @Override
    public void reset() {
        listener.onSynced(startTime);
    }
}
