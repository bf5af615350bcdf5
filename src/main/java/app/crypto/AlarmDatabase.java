package app.crypto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * TA DB library
 *
 */
public final class AlarmDatabase extends SQLiteOpenHelper {

    /**
     * SQLite helper for the alarms table in AlarmDB, schema version 1. Each row is one Station
     * with a unique code.
     */
    private static final String DATABASE_NAME = "AlarmDB";
    private static final String ALARM_TABLE = "alarms";

    // Alarm Table Columns
    private static final String KEY_ID = "_id";
    private static final String KEY_CODE = "code";
    private static final String KEY_NAME = "name";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private static final String[] COLUMNS = {
        KEY_ID, KEY_CODE, KEY_NAME, KEY_LATITUDE, KEY_LONGITUDE
    };

    /**
     * This is a shared open handle. Each method reopens it when it is null or closed, and
     * AlarmListAdapter also assigns it directly.
     */
    public SQLiteDatabase db;
    
    public AlarmDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // code is UNIQUE, so a second row with the same code is rejected by SQLite.
        String CREATE_ALARM_TABLE = "CREATE TABLE " + ALARM_TABLE
            + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_CODE + " TEXT UNIQUE," + KEY_NAME + " TEXT, "
            + KEY_LATITUDE + " REAL, " + KEY_LONGITUDE + " REAL )";
        db.execSQL(CREATE_ALARM_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // Any version change drops the table, so all stored alarms are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + ALARM_TABLE);
        onCreate(db);
    }

    final long insertAlarm(Station alarm) {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        ContentValues values = new ContentValues();
        values.put(KEY_CODE, alarm.code);
        values.put(KEY_NAME, alarm.name);
        values.put(KEY_LATITUDE, alarm.latitude);
        values.put(KEY_LONGITUDE, alarm.longitude);
        // This returns the new row id, or -1 when the insert fails, for example on a duplicate
        // code.
        long id = db.insert(ALARM_TABLE, null, values);
        return id;
    }

    /**
     * Returns the _id for this code, or -1 when no row matches. Because code is UNIQUE, at most
     * one row can match.
     */
    final long idOfCode(String code) {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        Cursor cursor = db.query(ALARM_TABLE, // a. table
                new String[] { KEY_ID },// string array of columns to return
                                        // (null = all)
                " " + KEY_CODE + " = ?", // b. column names for "where" clause
                new String[] { code },// c. values for "where" clause
                null,// d. group by clause
                null,// e. having clause
                null,// f. order by clause
                null);// g. limit clause
        if (cursor != null && cursor.moveToFirst()) {
            long result = cursor.getLong(0);
            cursor.close();
            return result;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1; // not found
    }

    /**
     * Same lookup as idOfCode, keyed by alarm.code.
     */
    public final long idOfAlarm(Station alarm) {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        Cursor cursor = db.query(ALARM_TABLE, // a. table
                new String[] { KEY_ID },// string array of columns to return
                                        // (null = all)
                " " + KEY_CODE + " = ?", // b. column names for "where" clause
                new String[] { alarm.code },// c. values for "where" clause
                null,                   // d. group by clause
                null,                   // e. having clause
                null,                   // f. order by clause
                null);                  // g. limit clause
        if (cursor != null && cursor.moveToFirst()) {
            long result = cursor.getLong(0);
            cursor.close();
            return result;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1; // not found
    }

    final long countAlarms() {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        // Counts rows without loading them.
        return DatabaseUtils.queryNumEntries(db, ALARM_TABLE);
    }

    public final Station getAlarm(long id) {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        Cursor cursor = db.query(ALARM_TABLE, // a. table
                COLUMNS,                // b. column names
                " " + KEY_ID + " = ?",  // c. "where" clause
                new String[] { String.valueOf(id) }, // d. values for "where"
                                                     // clause
                null,                   // e. group by clause
                null,                   // f. having clause
                null,                   // g. order by clause
                null);                  // h. limit clause

        if (cursor != null && cursor.moveToFirst()) {
            Station alarm = cursorToAlarm(cursor);
            cursor.close();
            return alarm;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        // null means no row has this id.
        return null;
    }

    /**
     * Rows come back in the order SQLite returns them. An empty table gives an empty list, not
     * null.
     */
    public final List<Station> getAllAlarms() {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        List<Station> alarms = new LinkedList<Station>();
        // 1. build the query
        String query = "SELECT  * FROM " + ALARM_TABLE;
        // 2. run the query
        Cursor cursor = db.rawQuery(query, null);
        // 3. go over each row, build alarm and add it to list
        if (cursor.moveToFirst()) {
            do {
                Station alarm = cursorToAlarm(cursor);
                alarms.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alarms;
    }

    /**
     * The id is looked up first so it can be returned. -1 means nothing was deleted.
     */
    public final long deleteByCode(String code) {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        Cursor cursor = db.query(ALARM_TABLE, // a. table
                new String[] { KEY_ID },// string array of columns to return
                                        // (null = all)
                " " + KEY_CODE + " = ?", // b. column names for "where" clause
                new String[] { String.valueOf(code) },// c. values for "where"
                                                      // clause
                null,// d. group by clause
                null,// e. having clause
                null,// f. order by clause
                null);// g. limit clause
        if (cursor != null && cursor.moveToFirst()) {
            long result = cursor.getLong(0);
            cursor.close();
            deleteById(result);
            return result;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1; // not found
    }

    final void deleteById(long id) {
    	if (db == null || !db.isOpen()) {
    		db = getWritableDatabase();
    	}
        db.delete(ALARM_TABLE, " " + KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Column indices follow the table order: 0 _id, 1 code, 2 name, 3 latitude, 4 longitude. Both
     * SELECT * and COLUMNS produce this order. _id is not read.
     */
    private static Station cursorToAlarm(Cursor cursor) {
        // build alarm object
        return new Station(cursor.getString(1), cursor.getString(2),
                cursor.getDouble(3), cursor.getDouble(4));
    }

}
