package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**Persistent storage management for events log. Deletes the database file when it cannot be opened*/
public final class DatabaseHelper extends SQLiteOpenHelper {

	private ArrayList statements;
	private MobilityService service;

	public DatabaseHelper(MobilityService svc, ArrayList schemaStatements) {
		super(svc, decode("", 16, (byte) 6).intern(), null,
				6);
		statements = null;
		service = svc;
		statements = schemaStatements;
	}

	public final void onCreate(SQLiteDatabase db) {
		if (statements == null) {
			return;
		}
		for (Iterator iterator = statements.iterator(); iterator.hasNext(); db
				.execSQL(((TableSchema) iterator.next()).getCreateSql())) {
		}
	}

	public final void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
		Iterator iterator = statements.iterator();
		do {
			while (iterator.hasNext()) {
				TableSchema tableschema = (TableSchema) iterator.next();
				for (Iterator iterator1 = tableschema.getStatements().iterator(); iterator1
						.hasNext(); db.execSQL((String) iterator1.next())) {

				}
			}
			MobilityService.onDatabaseUpgraded();
			onCreate(db);
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DATABASE,
					decode("", 19,
							(byte) 33).intern());
			return;
		} while (true);
	}

	public final void onDowngrade(SQLiteDatabase db, int oldv, int newv) {
		File f = service.getDatabasePath(decode("", 16,
				(byte) 6).intern());
		f.delete();
		onCreate(db);
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DATABASE,
				decode("", 21,
						(byte) 23).intern());
	}

	public final SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = super.getReadableDatabase();
		} catch (SQLException e) {
			if (db != null)
				((SQLiteDatabase) (null)).close();
			File f = service.getDatabasePath(decode("", 16,
					(byte) 6).intern());
			f.delete();
			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.DATABASE,
					decode("",
							43, (byte) 62).intern(),
					e.getMessage());
		}
		return db;
	}

	public final SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = super.getWritableDatabase();
		} catch (SQLException e) {
			if (db != null)
				((SQLiteDatabase) (null)).close();
			File f = service.getDatabasePath(decode("", 16,
					(byte) 6).intern());
			f.delete();
			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.DATABASE,
					decode("",
							43, (byte) 62).intern(),
					e.getMessage());
		}
		return db;
	}

	private static int seed = 1;
	private static char[] alphabet = {};
	private static int state = 0;
	private static char radix = '\u0006';

	// Decodes an obfuscated string constant pairwise through the alphabet table
	private static String decode(String s, int length, byte offset) {
		char encrypted[] = s.toCharArray();
		char map[] = alphabet;
		char dimension = radix;
		char cleartext[] = new char[length];
		if (length % 2 != 0) {
			length--;
			cleartext[length] = (char) (encrypted[length] - offset);
		}
		if (length > 1) {
			seed = state + 23;
			seed = seed % 128;
			for (int i = 0; i < length; i += 2) {
				state = seed + 5;
				state = state % 128;
				char encrypted_char0 = encrypted[i];
				char encrypted_char1 = encrypted[i + 1];
				if (encrypted_char0 == encrypted_char1) {
					cleartext[i] = (char) (encrypted_char0 - offset);
					cleartext[i + 1] = (char) (encrypted_char1 - offset);
				} else {
					int dx1 = encrypted_char0 / dimension;
					int mx1 = encrypted_char0 % dimension;
					int dx2 = encrypted_char1 / dimension;
					int mx2 = encrypted_char1 % dimension;
					if (mx1 == mx2) {
						state = seed + 85;
						state = state % 128;
						dx1 = (dx1 + dimension) - 1;
						dx2 = (dx2 + dimension) - 1;
						dx1 %= dimension;
						dx2 %= dimension;
						mx1 = dx1 * dimension + mx1;
						mx2 = dx2 * dimension + mx2;
						cleartext[i] = map[mx1];
						cleartext[i + 1] = map[mx2];
					} else if (dx1 == dx2) {
						state = seed + 13;
						state = state % 128;
						mx1 = (mx1 + dimension) - 1;
						mx2 = (mx2 + dimension) - 1;
						mx1 %= dimension;
						mx2 %= dimension;
						mx1 += dx1 * dimension;
						mx2 += dx2 * dimension;
						cleartext[i] = map[mx1];
						cleartext[i + 1] = map[mx2];
					} else {
						int bx1 = dx1 * dimension;
						int bx2 = dx2 * dimension;
						cleartext[i] = map[bx1 + mx2];
						cleartext[i + 1] = map[bx2 + mx1];
					}
				}
			}

		}

		return new String(cleartext);
	}

}
