/*
 * Stores pending nearby-places reports in SQLite and rotates the storage at most once per day.
 * insertEvent writes each report's timestamp and JSON into the table named by getCountQuery and
 * adds one to tableRowCount. Once a rotation is due, it moves that count into auxRowCount and runs
 * the rotation statements first. getEvents reads only while auxRowCount is positive, through
 * queryEvents. The last rotation time is shared through MobilityService, and every SQL text and
 * name comes from decodeText.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

/**
 * Table that controls pending events collection.
 *
 */
public final class PendingEventTable extends DatabaseTableCounter {
  /**
   * Both statements are decoded once per instance, and getStatements returns them with the primary
   * one first; insertEvent runs the secondary slice (30, 35) again when it rotates.
   */
  private String primaryCreateStatement = decodeText(0, '\u75c1', 30).intern();
  private String secondaryCreateStatement = decodeText(30, '\0', 35).intern();

  public static int recordLimit = 5000;
  private static char encodedChars[] = new char[] {};
  /**
   * decodeText multiplies this key by each character's index, so the same stored character decodes
   * differently at different positions.
   */
  private static long decodeKey = -19524256802206479L;

  /**
   * Constructor
   *
   * @param tableName table name
   */
  public PendingEventTable(final String tableName) {
    super(tableName);
  }

  @Override
  public final String getCreateSql() {
    return createSql;
  }

  @Override
  public final ArrayList getStatements() {
    ArrayList list = new ArrayList();
    list.add(primaryCreateStatement);
    list.add(secondaryCreateStatement);
    return list;
  }

  @Override
  protected final String getCountQuery() {
    return decodeText(65, '\0', 9).intern();
  }

  @Override
  protected final String getAuxCountQuery() {
    return decodeText(74, '\0', 14).intern();
  }

  /**
   * Insert pending Event into database.
   *
   * @param event the record
   * @param dbHelper database helper
   * @return true if the table was rotated during this call
   */
  public final boolean insertEvent(final NearbyPlacesReport event, final DatabaseHelper dbHelper) {
    long t = System.currentTimeMillis();
    boolean rotated = false;
    if (event.toJson() == null) {
      return false;
    }

    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db == null) {
      return false;
    }

    // Rotate the table once the last rotation is at least a day old
    if (MobilityService.getLastTableRotationTime() > 0L
        && t - MobilityService.getLastTableRotationTime() >= 86400000L) {
      MobilityService.setLastTableRotationTime(System.currentTimeMillis());
      // The counts move before any SQL runs, so they stay moved even if the statements below
      // throw.
      auxRowCount = tableRowCount;
      tableRowCount = 0;

      try {
        db.execSQL(decodeText(30, '\0', 35).intern());
        // The second statement runs only when the primary table had rows to hand over.
        if (auxRowCount > 0) {
          db.execSQL(decodeText(155, '\ub10a', 46).intern());
        }

        execSafely(db);
      } catch (SQLException e) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decodeText(201, '\u171f', 14).intern(),
            decodeText(215, '\0', 64).intern());
      }

      SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decodeText(201, '\u171f', 14).intern());
      rotated = true;
    } else if (MobilityService.getLastTableRotationTime() == 0L) {
      MobilityService.setLastTableRotationTime(t);
    }

    ContentValues initialValues = new ContentValues();
    initialValues.put(decodeText(88, '\0', 11).intern(), Long.valueOf(event.timestamp));
    initialValues.put(decodeText(99, '\0', 9).intern(), event.toJson().toString());
    // tableRowCount grows only when insert does not throw.
    try {
      db.insert(decodeText(65, '\0', 9).intern(), null, initialValues);
      tableRowCount++;
    } catch (SQLException e) {
      SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decodeText(108, '\0', 47).intern(),
          e.getMessage());
    }

    return rotated;
  }

  /**
   * Each output character is the stored character at offset + i, XORed with the low 16 bits of i *
   * decodeKey and with key; a key of '\0' leaves only the position-dependent mask.
   */
  private static String decodeText(int offset, char key, int length) {
    char c[] = new char[length];
    for (int i = 0; i < length; i++) {
      c[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
    }
    return new String(c);
  }

  /**
   * Get by time.
   *
   * @param limit maximal number of events
   * @param dbHelper database helper
   * @return list of reports, or null if there is nothing to read
   */
  public final ArrayList getEvents(final int limit, final DatabaseHelper dbHelper) {
    ArrayList pendingEvents = null;

    SQLiteDatabase db = dbHelper.getReadableDatabase();
    if (db == null) {
      return null;
    }

    // Reads only from the table named by the string getAuxCountQuery returns; the result is null
    // when there is no database or auxRowCount is not positive, and otherwise a list that may be
    // empty.
    if (auxRowCount > 0) {
      pendingEvents = queryEvents(db, limit, decodeText(74, '\0', 14).intern());
    }

    return pendingEvents;
  }

  private ArrayList queryEvents(final SQLiteDatabase db, final int limit, final String tableName) {
    ArrayList pendingEvents = new ArrayList();

    // The query is the table name and the timestamp column (the same column insertEvent fills),
    // joined by fixed fragments and ended with the numeric limit.
    StringBuilder query = new StringBuilder(decodeText(279, '\0', 14).intern());
    query.append(tableName);
    query.append(decodeText(293, '\0', 10).intern());
    query.append(decodeText(88, '\0', 11).intern());
    query.append(decodeText(303, '\0', 12).intern());
    query.append(limit);

    Cursor cursor = null;
    try {
      cursor = db.rawQuery(query.toString(), null);
    } catch (SQLiteException e) {
      // A failed query zeroes the counter of whichever table the name matches, so later calls can
      // skip that table until new rows are counted.
      if (tableName.indexOf(decodeText(315, '\uacfa', 4).intern()) != -1) {
        tableRowCount = 0;
      } else {
        auxRowCount = 0;
      }

      return pendingEvents;
    }
    if (cursor == null) {
      return pendingEvents;
    }

    if (cursor.moveToFirst()) {
      do {
        // Only column index 1 is collected, as a string, for each row.
        pendingEvents.add(cursor.getString(1));
      } while (cursor.moveToNext());
    }
    cursor.close();

    return pendingEvents;
  }
}
