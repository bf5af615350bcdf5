package fenronor.mobility.internal;

import android.content.Context;

/**
 * Sends the exported Wi-Fi scans to the SDK's upload address, gzip-compressed (HttpFetcher).
 */
public final class ReportUploader {
    private final Context context;
    private final WifiScanDatabase database;
    private final EventLogger logger;
    private final ResourceProvider resources;

    public ReportUploader(Context context, WifiScanDatabase database, EventLogger logger, ResourceProvider resources) {
        this.context = context;
        this.database = database;
        this.logger = logger;
        this.resources = resources;
    }

    /** Whether the server took the report. */
    public boolean upload(String report) {
        return HttpFetcher.postCompressed(context, HttpFetcher.uploadUrl, report, "", null) != null;
    }
}
