package fenronor.mobility.internal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The DatabaseExporter's input: reads the oldest stored locations with their Wi-Fi rows, writes
 * them as one JSON array, and deletes them once sent.
 */
public final class LocationReporter {
    private final ResourceProvider resources;

    public LocationReporter(ResourceProvider resources) {
        this.resources = resources;
    }

    public List<UploadRecord.LocationRecord> readRecords(SQLiteDatabase db, int limit) {
        List<UploadRecord.LocationRecord> records = new ArrayList<>();
        String idColumn = UploadRecord.LocationRecord.COLUMNS[0];
        Cursor cursor = db.query(WifiScanWriter.locationTable(), UploadRecord.LocationRecord.COLUMNS, null, null, null, null,
                idColumn, String.valueOf(limit));
        if (cursor == null) {
            return records;
        }
        try {
            while (cursor.moveToNext()) {
                UploadRecord.LocationRecord record = new UploadRecord.LocationRecord();
                record.readCursor(cursor);
                record.loadEntries(db);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public String toJson(List<UploadRecord.LocationRecord> records) throws IOException {
        StringWriter text = new StringWriter();
        JsonWriter json = new JsonWriter(text);
        json.beginArray();
        for (UploadRecord.LocationRecord record : records) {
            record.writeJson(json);
        }
        json.endArray();
        json.close();
        return text.toString();
    }

    public void deleteRecords(SQLiteDatabase db, List<UploadRecord.LocationRecord> records) {
        String idColumn = UploadRecord.LocationRecord.COLUMNS[0];
        String locationIdColumn = UploadRecord.WifiRecord.COLUMNS[1];
        for (UploadRecord.LocationRecord record : records) {
            String[] id = {String.valueOf(record.getId())};
            db.delete(WifiScanWriter.wifiTable(), locationIdColumn + "=?", id);
            db.delete(WifiScanWriter.locationTable(), idColumn + "=?", id);
        }
    }
}
