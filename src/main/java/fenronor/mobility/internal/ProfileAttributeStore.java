/*
 * Stores named user-profile attributes as Java-serialized blobs in one SQLite table, and keeps an
 * enabled flag and a last-update timestamp in a private SharedPreferences file. saveAttribute and
 * deleteAttribute write single rows, and loadAttributes reads every row back as name/attribute
 * pairs. The overridden database getters return null instead of throwing when the database can't
 * be opened, and every method here that uses them checks for that null. The upgraded flag is
 * shared state: onUpgrade sets it, and so does any row that fails to deserialize. reset clears the
 * preferences and rebuilds the table.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class ProfileAttributeStore extends SQLiteOpenHelper {
    /**
     * This statement always runs just before onCreate, in onUpgrade and in reset, so those paths
     * rebuild the schema and discard the stored rows.
     */
    private String dropTableSql = decodeString(11, '\0', 32).intern();
    private final MobilityService context;
    /**
     * The constructor reads this from preferences, defaulting to true when the key is absent;
     * reset clears the preferences but leaves this field unchanged.
     */
    boolean enabled = true;
    /**
     * Nothing in this class ever clears this flag once it is set.
     */
    boolean upgraded = false;
    SharedPreferences preferences;

    public ProfileAttributeStore(MobilityService context) {
        // Schema version 4: opening a database file with a lower stored version triggers
        // onUpgrade. The same name string is used later to find the file to delete.
        super(context, decodeString(0, '\0', 11).intern(), null, 4);
        this.context = context;
        this.preferences = this.context.getSharedPreferences(decodeString(43, '\0', 18).intern(), Context.MODE_PRIVATE);
        this.enabled = this.preferences.getBoolean(decodeString(61, '\u8be8', 12).intern(), true);
    }

    // Decodes an obfuscated string from the key table.
    static String decodeString(int offset, char mask, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            int key = decodeKey[offset + i];
            // Multiplication binds before XOR, so each char is the table entry XORed with the low
            // 16 bits of i*decodeSeed and with the mask; for i = 0 the seed term is zero and only
            // the mask applies.
            result[i] = (char) (key ^ i * decodeSeed ^ mask);
        }
        return new String(result);
    }

    private static char[] decodeKey = {};

    private static long decodeSeed = -632628841845013552L;

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(decodeString(73, '\0', 76).intern());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        upgraded = true;
        database.execSQL(dropTableSql);
        onCreate(database);
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getReadableDatabase();
        } catch (SQLException SQLEX) {
            if (database != null) {
                database.close();
                database = null;
            }
            // Deleting the file means the next open creates a fresh database through onCreate;
            // this call still returns null, and callers skip their work.
            this.context.getDatabasePath(decodeString(0, '\0', 11).intern()).delete();
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(149, '\0', 43).intern(), SQLEX.getMessage());
        }
        return database;
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (SQLException SQLEX) {
            if (database != null) {
                database.close();
                database = null;
            }
            // Same recovery as the read path: drop the file, log, return null.
            this.context.getDatabasePath(decodeString(0, '\0', 11).intern()).delete();
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(192, '\0', 43).intern(), SQLEX.getMessage());
        }
        return database;
    }

    final void deleteAttribute(String name) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        // The name is bound as a selection argument rather than concatenated into the SQL; when no
        // row matches, nothing changes.
        writableDatabase.delete(decodeString(235, '\uc41a', 11).intern(), decodeString(246, '\u60b9', 11).intern(), new String[]{name});
    }

    final void saveAttribute(String name, BaseAttribute attribute) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(decodeString(257, '\uec72', 9).intern(), name);
        // serializeAttribute returns null on failure, so a null blob can be stored here.
        contentValues.put(decodeString(266, '\u9a1f', 4).intern(), serializeAttribute(attribute));
        // With CONFLICT_REPLACE, a row that violates a uniqueness constraint of the table replaces
        // the existing row instead of making the insert fail.
        writableDatabase.insertWithOnConflict(decodeString(235, '\uc41a', 11).intern(), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final ArrayList loadAttributes() {
        String query = decodeString(270, '\ue2bc', 25).intern();
        Cursor cursor = null;
        Pair<String, BaseAttribute> pair;
        ArrayList<Pair<String, BaseAttribute>> list = new ArrayList();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        try {
            cursor = readableDatabase.rawQuery(query, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                // Column 0 is read as the name and column 1 as the blob, so the query must select
                // them in that order.
                String str = cursor.getString(0);
                pair = Pair.create(str, this.deserializeAttribute(str, cursor.getBlob(1)));
                if (pair.second != null) {
                    list.add(pair);
                } else {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(295, '\uf5f6', 12).intern(), decodeString(307, '\u527a', 35).intern(), (str == null ? "" : str));
                    // A single unreadable row discards the whole result; the finally block still
                    // closes the cursor.
                    return null;
                }
            }
        } catch (SQLiteException sqlitex) {
            // A failure mid-iteration returns the rows collected so far, not null.
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(295, '\uf5f6', 12).intern(), decodeString(342, '\0', 38).intern(), sqlitex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private BaseAttribute deserializeAttribute(String name, final byte[] data) {
        ObjectInput objectIn = null;
        try {
            objectIn = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = objectIn.readObject();
            if (!(object instanceof BaseAttribute)) {
                // A readable object of the wrong type yields null without setting upgraded, unlike
                // the exception path.
                return null;
            }
            return (BaseAttribute) object;
        } catch (Exception e) {
            // Any read failure, such as a class that no longer matches, marks the store through
            // the upgraded flag.
            upgraded = true;
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(295, '\uf5f6', 12).intern(), decodeString(380, '\ub9db', 30).intern(), (name == null ? "" : name), Log.getStackTraceString(e));
            return null;
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] serializeAttribute(BaseAttribute attribute) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byteOut.reset();
        try {
            ObjectOutput objectOut = new ObjectOutputStream(byteOut);
            objectOut.writeObject(attribute);
            // Flushing before toByteArray makes sure the buffered serialized data is in the byte
            // array.
            objectOut.flush();
            return byteOut.toByteArray();
        } catch (IOException ioexception) {
        } finally {
            try {
                byteOut.close();
            } catch (IOException ignored) {
            }
        }
        // Reached only when writing throws an IOException, for example when the attribute holds a
        // non-serializable field.
        return null;
    }

    public final void setLastUpdate(long timestamp) {
        // commit writes synchronously and returns only after the write finishes.
        this.preferences.edit().putLong(decodeString(410, '\u2673', 14).intern(), timestamp).commit();
    }

    public final void reset() {
        // Uses the same file and mode as the constructor, so the stored enabled flag and timestamp
        // are both removed.
        this.context.getSharedPreferences(decodeString(43, '\0', 18).intern(), Context.MODE_PRIVATE).edit().clear().commit();
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        // If the database can't be opened, the preferences are still cleared but the table is left
        // untouched.
        writableDatabase.execSQL(this.dropTableSql);
        this.onCreate(writableDatabase);
    }
}
