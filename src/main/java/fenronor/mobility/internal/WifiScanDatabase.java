/*
 * Opens the version-1 SQLite database of Wi-Fi scan tables, built from the given SqlStatement
 * list. onCreate runs each table's create statement and onUpgrade each table's upgrade statement,
 * both in list order. When opening fails with SQLException, the read and write getters delete the
 * database file, log the message and return null. Callers must therefore check the result for
 * null.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class WifiScanDatabase extends SQLiteOpenHelper {
    private final MobilityService service;
    private ArrayList statements;
    private static long key = -6586536117816880460L;

    public WifiScanDatabase(MobilityService service, ArrayList statements) {
        // No cursor factory. Version 1 means onUpgrade runs only for an existing file of a lower
        // version.
        super(service, decrypt("").intern(), null, 1);
        this.statements = statements;
        this.service = service;
    }

    public final void onCreate(SQLiteDatabase db) {
    	Iterator iterator = this.statements.iterator();
    	while(iterator.hasNext()){
    		SqlStatement stmt = (SqlStatement)iterator.next();
    		db.execSQL(stmt.getCreateSql());
    	}
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Iterator iterator = this.statements.iterator();
    	while(iterator.hasNext()){
    		SqlStatement stmt = (SqlStatement)iterator.next();
    		db.execSQL(stmt.getUpgradeSql());
    	}
    }

    public final SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getReadableDatabase();
        } catch (SQLException e) {
            if (null != null) {
            	database.close();
            }

            // With the file removed, the next open builds the database again through onCreate.
            this.service.getDatabasePath(decrypt("").intern()).delete();

            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decrypt("").intern(), e.getMessage());
        }
        return database;
    }

    public final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (SQLException e) {
            if (null != null) {
            	database.close();
            }

            this.service.getDatabasePath(decrypt("").intern()).delete();

            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decrypt("").intern(), e.getMessage());
        }
        return database;
    }

    // The first four characters act as a rolling key for the rest
    private static String decrypt(String name) {
    	char[] key2 = (char[]) name.toCharArray();
    	key2 = (char[]) XorCipher.decode(key , key2);
    	// Index 4 is the first returned character; indices 0 to 3 only serve as key.
    	int i = 4;
    	while(i < key2.length){
    		// For i = 6, the character is XORed with key2[2] and with 2 * key, then cut to its low
    		// 16 bits.
    		key2[i] = (char)((long)(key2[i] ^ (long)key2[i % 4]) ^ (i - 4) * key);
    		i++;
    	}
    	return new String(key2, 4, key2.length - 4);
    }
}
