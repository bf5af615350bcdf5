package fenronor.mobility.internal;

import android.os.AsyncTask;

import java.util.List;

/**
 * The Wi-Fi scan upload job's listener: when SyncManager runs the job, tells every ScanUploadListener
 * that the stored scans are due, off the calling thread (the export goes to the network).
 */
public final class ScanNotifier implements SyncManager.SyncListener {
    private final SyncManager syncManager;
    private final List<ScanUploadListener> listeners;
    private final ReportUploader uploader;
    private final EventLogger logger;

    public ScanNotifier(SyncManager syncManager, List<ScanUploadListener> listeners, ReportUploader uploader, EventLogger logger) {
        this.syncManager = syncManager;
        this.listeners = listeners;
        this.uploader = uploader;
        this.logger = logger;
    }

    @Override
    public void onSynced(long time) {
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            for (ScanUploadListener listener : listeners) {
                listener.onUploadDue();
            }
        });
    }
}
