package fenronor.mobility.internal;

/**
 * Keeps the Wi-Fi scan upload job with SyncManager: once scans are stored, the job runs a day
 * after its last run (a day after it is first kept) and hands over to the ScanNotifier.
 */
public final class ScanController {
    private static final long UPLOAD_INTERVAL_MS = 24L * 3600000L;

    private final SyncManager syncManager;
    private final ScanNotifier notifier;
    private boolean scheduled;

    public ScanController(SyncManager syncManager, ScanNotifier notifier) {
        this.syncManager = syncManager;
        this.notifier = notifier;
    }

    /** Stored scans are waiting: makes sure the upload job is kept. */
    public void onScansStored() {
        if (scheduled) {
            return;
        }
        Record.RecordBuilder builder = new Record.RecordBuilder(ScanController.class.getSimpleName(), notifier);
        builder.baseOffset = UPLOAD_INTERVAL_MS;
        builder.enabled = true;
        builder.dirty = false;
        syncManager.save(builder.build());
        scheduled = true;
    }
}
