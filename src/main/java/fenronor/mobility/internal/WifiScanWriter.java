/*
 * Stores one batch of Wi-Fi scan results together with the location they were taken at.
 * saveScanResults opens a writable database and starts a transaction. It trims stored rows once
 * their count reaches the configured maximum, inserts one location row, then inserts one Wi-Fi row
 * per entry, each carrying that row's id. An early return skips setTransactionSuccessful, so
 * endTransaction rolls everything back. getTables hands the same two table definitions to whatever
 * creates the schema.
 */
package fenronor.mobility.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * save accumulated wifiScans to the database
 */
@Singleton
public final class WifiScanWriter {

	private final ScanConfig limits;
	private final WifiScanDatabase dbHelper;
	private final EventLogger reporter;
	private final ResourceProvider config;

	@Inject
	public WifiScanWriter(
		WifiScanDatabase dbHelper,
		EventLogger reporter,
		ResourceProvider config,
		ScanConfig limits
	) {
		this.dbHelper = dbHelper;
		this.reporter = reporter;
		this.config = config;
		this.limits = limits;
	}

	public final void saveScanResults(List<ScanResult> wifiScans, Location location) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Without a database the batch is logged and dropped; no transaction is started, so the
		// finally block is never reached.
		if (!(db != null)) {
			reporter.log(decodeString(new int[]{}, "", true).intern());
			return;
		}

		try {
			// Every insert and delete below belongs to this one transaction, which is committed
			// only at setTransactionSuccessful.
			db.beginTransaction();

			// nothing is written when old entries could not be queried
			if (!trimOldEntries(db)) {
				return;
			}

			// The record bundles the location fields and the Wi-Fi entries built from the scan
			// list, shaped by the service's scan record setting.
			UploadRecord.LocationRecord locationRecord = UploadRecord.LocationRecord.fromLocation(location, wifiScans, config.getScanRecordSetting());

			String tableName = decodeString(new int[]{}, "", true).intern();
			ContentValues cv = new ContentValues();
			// Each column name comes from LocationRecord.decrypt and is paired with the record
			// field of the same meaning.
			cv.put(UploadRecord.LocationRecord.decrypt(10, '\u971e', 12).intern(), locationRecord.time);
			cv.put(UploadRecord.LocationRecord.decrypt(22, '\0', 21).intern(), locationRecord.elapsedMillis);
			cv.put(UploadRecord.LocationRecord.decrypt(43, '\u8906', 8).intern(), locationRecord.latitude);
			cv.put(UploadRecord.LocationRecord.decrypt(51, '\0', 9).intern(), locationRecord.longitude);
			cv.put(UploadRecord.LocationRecord.decrypt(60, '\0', 8).intern(), locationRecord.accuracy);
			cv.put(UploadRecord.LocationRecord.decrypt(68, '\u36d7', 8).intern(), locationRecord.altitude);
			cv.put(UploadRecord.LocationRecord.decrypt(76, '\0', 5).intern(), locationRecord.speed);
			cv.put(UploadRecord.LocationRecord.decrypt(81, '\u31d2', 7).intern(), locationRecord.bearing);
			cv.put(UploadRecord.LocationRecord.decrypt(88, '\u3650', 8).intern(), locationRecord.satellites);
			cv.put(UploadRecord.LocationRecord.decrypt(96, '\0', 3).intern(), locationRecord.provider);

			// SQLiteDatabase.insert returns -1 on failure, which is checked before any Wi-Fi row
			// is written.
			long locationId = db.insert(tableName, null, cv);

			Iterator<UploadRecord.WifiRecord> it;

			if (locationId != -1) {
				it = locationRecord.entries.iterator();
			} else {
				reporter.log(decodeString(new int[]{}, "", false).intern());
				return;
			}
			while (it.hasNext()) {
				rotorA = (rotorB + 87) % 128;
				UploadRecord.WifiRecord entry = it.next();
				// Linking each Wi-Fi row to the new location row's id is what ties a scan to where
				// it happened.
				entry.id2 = locationId;
				db.insert(decodeString(new int[]{}, "", true).intern(), null, entry.toValues());
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns false only when the id query yields no cursor; reaching the limit and trimming still
	 * returns true.
	 */
	private boolean trimOldEntries(SQLiteDatabase db) {
		long entryCount = DatabaseUtils.queryNumEntries(db, decodeString(new int[]{}, "", true).intern());
		int maxEntries = limits.getMaxEntries();

		// The check uses >=, so with maxEntries 500 and 500 stored rows, 50 rows (a tenth,
		// truncated) are removed before the new batch goes in.
		if (!(entryCount < maxEntries)) {
			// With maxEntries below 10 this truncates to 0, so the query limit is "0", no ids are
			// collected and the delete lists none.
			int removeCount = (int) (maxEntries * 0.1);

			List<Long> idsToRemove = new ArrayList<>();
			// Only one column is requested, with an order and a limit of removeCount, so column 0
			// of each row is an id.
			Cursor cursor = db.query(decodeString(new int[]{}, "", true).intern(), new String[]{decodeString(new int[]{}, "", false).intern()}, null, null, null, null, decodeString(new int[]{}, "", false).intern(), String.valueOf(removeCount));
			if (!(cursor != null)) {
				rotorB = (rotorA + 1) % 128;
				return false;
			}

			try {
				while (cursor.moveToNext()) {
					rotorA = (rotorB + 81) % 128;
					idsToRemove.add(cursor.getLong(0));
				}
				// Each where clause places the collected ids, joined by a separator, between a
				// prefix and a suffix.
				db.delete(decodeString(new int[]{}, "", true).intern(), decodeString(new int[]{}, "", true).intern() + TextUtils.join(decodeString(new int[]{}, "", true).intern(), idsToRemove) + decodeString(new int[]{}, "", true).intern(), null);
				db.delete(decodeString(new int[]{}, "", true).intern(), decodeString(new int[]{}, "", true).intern() + TextUtils.join(decodeString(new int[]{}, "", true).intern(), idsToRemove) + decodeString(new int[]{}, "", true).intern(), null);
				rotorB = (rotorA + 39) % 128;
			} finally {
				// The cursor is closed even if a delete throws.
				if (cursor != null) cursor.close();
			}
		} else {
			rotorB = (rotorA + 1) % 128;
		}
		return true;
	}

	// the table of the locations, as saveScanResults names it
	static String locationTable() {
		return decodeString(new int[]{}, "", true).intern();
	}

	// the table of the Wi-Fi rows, as saveScanResults names it
	static String wifiTable() {
		return decodeString(new int[]{}, "", true).intern();
	}

	// the tables this writer fills, for the database that holds them (WifiScanDatabaseFactory)
	static ArrayList<SqlStatement> getTables() {
		ArrayList<SqlStatement> tables = new ArrayList<>();
		tables.add(new ScanTable(locationTable(), UploadRecord.LocationRecord.COLUMNS));
		tables.add(new ScanTable(wifiTable(), UploadRecord.WifiRecord.COLUMNS));
		return tables;
	}

	private static char[] table = {};
	// counters that are only updated, never used for the results
	private static int rotorA = 0;
	private static int rotorB = 1;

	// decodes a string from the character table using the given offset, length, shift and rotation
	private static String decodeString(int[] params, String s, boolean rev) {
		byte[] b;
		try {
			b = s.getBytes("");
		} catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
		// params holds, in order, the start in table, the length, an amount subtracted from every
		// char, and a rotation count.
		int p = params[0];
		int m = params[1];
		int dx = params[2];
		int cr = params[3];
		char[] ctx = new char[m];
		System.arraycopy(table, p, ctx, 0, m);

		if (b != null) {
			rotorB = (rotorA + 85) % 128;
			char[] output = new char[m];
			char tmp = 0;
			for (int i=0;i<m;i++) {
				// Each char is doubled, plus one where the matching byte is 1, minus the previous
				// output char.
				if (b[i]==1) {
					rotorA = (rotorB + 43) % 128;
					output[i] = (char)((ctx[i]<<1)+1-tmp);
				} else {
					output[i] = (char)((ctx[i]<<1)-tmp);
				}
				tmp = output[i];
			}
			ctx = output;
		}

		if (cr>0) {
			char[] output = new char[m];
			System.arraycopy(ctx, 0, output, 0, m);
			// Rotates left by cr: with m 5 and cr 2, "abcde" becomes "cdeab".
			System.arraycopy(output, 0, ctx, m - cr, cr);
			System.arraycopy(output, cr, ctx, 0, m - cr);
		}

		if (rev) {
			char[] output = new char[m];
			for (int i=0;i<m;i++) {
				rotorA = (rotorB + 17) % 128;
				output[i]=ctx[m-i-1];
			}
			ctx=output;
		}

		if (dx>0) {
			rotorB = (rotorA + 37) % 128;
			for(int i=0;i<m;i++) {
				rotorA = (rotorB + 99) % 128;
				ctx[i]-=params[2];
			}
		}

		return new String(ctx);
	}

	// rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked exception leave without a throws clause; the
		// return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
