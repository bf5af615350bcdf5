package fenronor.mobility.internal;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.List;

/**
 * When the stored Wi-Fi scans are due, sends the oldest of them (at most the store's limit) in
 * one report and deletes what the server took.
 */
public final class DatabaseExporter implements ScanUploadListener {
    private final WifiScanDatabase database;
    private final LocationReporter input;
    private final ReportUploader uploader;
    private final EventLogger logger;
    private final ResourceProvider resources;
    private final ScanConfig limits;

    public DatabaseExporter(WifiScanDatabase database, LocationReporter input, ReportUploader uploader, EventLogger logger,
            ResourceProvider resources, ScanConfig limits) {
        this.database = database;
        this.input = input;
        this.uploader = uploader;
        this.logger = logger;
        this.resources = resources;
        this.limits = limits;
    }

    @Override
    public void onUploadDue() {
        SQLiteDatabase db = database.getWritableDatabase();
        if (db == null) {
            return;
        }
        List<UploadRecord.LocationRecord> records = input.readRecords(db, limits.getMaxEntries());
        if (records.isEmpty()) {
            return;
        }
        String report;
        try {
            report = input.toJson(records);
        } catch (IOException e) {
            return;
        }
        if (uploader.upload(report)) {
            input.deleteRecords(db, records);
        }
    }
}
