package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Iterator;

/**Stores all events in a database*/
public final class EventStore extends DatabaseTableCounter {

	private static char[] keyTable = {};
	private static long keySeed = 957482835542813046L;
	private static int flag = 1;
	/**Sets the number of records to read in a batch*/
	public static int batchLimit = 10000;

	// Decodes an obfuscated string constant from the key table
	private static String decode(int offset, char mask, int length) {
		char decoded[] = new char[length];
		for (int i = 0; i < length; i++) {
			decoded[i] = (char) (keyTable[offset + i] ^ (mask ^ (char) (i * keySeed)));
		}

		return new String(decoded);
	}

	/**
	 * SQL statement creating the table.
	 */
	private String createStatement;
	/**
	 * SQL statement run after table creation and on rotation.
	 */
	private String indexStatement;

	public EventStore(String uniqueTableName) {
		super(uniqueTableName);
		createStatement = decode(0, '\u8715', 35).intern();
		indexStatement = decode(35, '\u880d', 40).intern();
	}

	@Override
	public final String getCreateSql() {
		return createSql;
	}

	@Override
	public final ArrayList getStatements() {
		ArrayList list = new ArrayList();
		list.add(createStatement);
		list.add(indexStatement);
		return list;
	}

	/**
	 * Saves new location reports to the client database.
	 * 
	 * @param events
	 *            List of location reports about to be written to event log
	 * @param dbHelper
	 *            Client database
	 * @return True if table was rotated, else False
	 */
	public final boolean saveEvents(ArrayList events, DatabaseHelper dbHelper) {
		long now = System.currentTimeMillis();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null) {
			return false;
		}
		boolean tablerotated = false;
		// rotate once a day
		if (MobilityService.getLastRotationTime() > 0L
				&& now - MobilityService.getLastRotationTime() >= 0x5265c00L) {
			rotateTable(db);
			tablerotated = true;
		} else if (MobilityService.getLastRotationTime() == 0L) {
			MobilityService.setLastRotationTime(now);
		}
		for (Iterator iterator1 = events.iterator(); iterator1.hasNext();) {
			LocationReport report = (LocationReport) iterator1.next();
			ContentValues values = new ContentValues();
			if (report.timeMillis != 0L) {
				values.put(decode(75, '\0', 11).intern(),
						Long.valueOf(report.timeMillis));
				values.put(decode(86, '\u7963', 15).intern(),
						report.toJsonObject().toString());
				try {
					db.insert(decode(101, '\ubb5b', 14)
							.intern(), null, values);
					tableRowCount++;
				} catch (SQLException e) {
					SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DATABASE,
							decode(115, '\0', 44).intern(),
							e.getMessage());
				}
			}

		}

		return tablerotated;
	}

	/** Moves the present row count to the auxiliary count and runs the rotation statements */
	private void rotateTable(SQLiteDatabase db) {
		MobilityService.setLastRotationTime(System.currentTimeMillis());
		auxRowCount = tableRowCount;
		tableRowCount = 0;
		try {
			db.execSQL(decode(35, '\u880d', 40).intern());
			if (auxRowCount > 0) {
				String auxStatement = decode(
						159, '\0', 56).intern();
				db.execSQL(auxStatement);
				execSafely(db);
			}
		} catch (SQLException e) {
			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.DATABASE,
					decode(215, '\0', 18).intern(), decode(
							233, '\u8572', 38).intern());
		}
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DATABASE,
				decode(215, '\0', 18).intern());
	}

	/**
	 * Reads at most 'limit' location reports from a specific database. Prioritizes records from present table over archived.
	 * @param limit
	 *            Maximum number of records to read
	 * @param db
	 *            Readable database
	 * @return Stringified location reports        
	 */
	public final ArrayList readRecords(int limit, SQLiteDatabase db) {
		ArrayList payloads;
		int auxiliarylimit = limit - tableRowCount;
		if (auxiliarylimit > 0) {
			payloads = queryStrings(db, tableRowCount,
					decode(101, '\ubb5b', 14).intern());
			if (auxRowCount > 0) {
				payloads.addAll(queryStrings(db, auxiliarylimit, decode(
						271, '\u010c', 19).intern()));
			}
		} else {
			payloads = queryStrings(db, limit, decode(101,
					'\ubb5b', 14).intern());
		}
		return payloads;
	}

	/**
	 * Queries a table for stringified location reports.
	 * 
	 * @param db
	 *            Client database
	 * @param limit
	 *            Maximum number of records to return
	 * @param tableName
	 *            Table name
	 * @return Stringified event records        
	 */
	private ArrayList queryStrings(SQLiteDatabase db, int limit, String tableName) {
		ArrayList payloads;
		String select = decode(
				290, '\u3f42', 14).intern()
				+ tableName
				+ decode(304, '\u1e65',
						10).intern()
				+ decode(75, '\0', 11).intern()
				+ decode(314, '\u9744',
						12).intern() + limit;
		Cursor cursor;
		payloads = new ArrayList();
		try {
			cursor = db.rawQuery(select, null);
		} catch (SQLiteException e) {
			if (tableName.indexOf(decode(326, '\u0c6a', 4)
					.intern()) != -1) {
				tableRowCount = 0;
			} else {
				auxRowCount = 0;
			}

			return payloads;
		}
		if (cursor == null)
			return payloads;
		if (cursor.moveToFirst()) {
			do {
				payloads.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return payloads;
	}

	/**
	 * Opens the auxiliary events table and reads some of its data.
	 * 
	 * @param limit
	 *            Maximum payloads to read
	 * @param dbHelper
	 *            Client database
	 */
	public final ArrayList readPending(int limit, DatabaseHelper dbHelper) {
		ArrayList arraylist = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			if (auxRowCount > 0) {
				arraylist = queryStrings(db, limit, decode(271,
						'\u010c', 19).intern());
			}
		}

		return arraylist;
	}

	@Override
	protected final String getCountQuery() {
		return decode(101, '\ubb5b',
				14).intern();
	}

	@Override
	protected final String getAuxCountQuery() {
		return decode(271, '\u010c',
				19).intern();
	}
}
