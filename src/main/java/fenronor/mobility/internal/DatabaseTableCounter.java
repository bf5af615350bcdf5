/*
 * Base for a table schema that keeps two row counts, which refreshCounts fills from the two names
 * that subclasses supply through getCountQuery and getAuxCountQuery. Both names are passed to
 * DatabaseUtils.queryNumEntries, which counts the rows of the named table. When the main count
 * fails, execSafely runs the createSql given to the constructor. Database errors are logged
 * through SdkLogger rather than thrown.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class DatabaseTableCounter implements TableSchema {
	/**
	 * The four key chars are passed to CharPairCipher.decipherPair in the order first, second,
	 * third, fourth.
	 */
	private static char fourthKey = '\u5600';
	private static char firstKey = 47;
	private static char thirdKey = '\u8ec9';
	private static char secondKey = '\u42ec';
	private static int branchFlag = 1;
    protected final String createSql;
    /**
     * Keeps its previous value when the main count throws.
     */
    protected int tableRowCount;
    protected int auxRowCount;

    public DatabaseTableCounter(String createSql) {
        this.createSql = createSql;
    }
    protected abstract String getAuxCountQuery();
    protected abstract String getCountQuery();
    
    public final void refreshCounts(DatabaseHelper databaseHelper) {

        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        // A null database leads to one more getReadableDatabase call; a second null is logged, and
        // both counts stay unchanged.
        if(!(readableDatabase!=null)){
        	if (((branchFlag + 3)&1)!=0) {
        		readableDatabase = databaseHelper.getReadableDatabase();
        		if(readableDatabase==null){
        			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, 
        					decode("").intern());
        			return;
        		}
        	} else{
        		readableDatabase = databaseHelper.getReadableDatabase();
        		if(!(readableDatabase!=null)){
        			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, 
        					decode("").intern());
        			return;
        		}
        	}
        }

        try {
            tableRowCount = (int) DatabaseUtils.queryNumEntries(readableDatabase, getCountQuery());
        } catch (SQLiteException e) {
            // The table is missing; create it.
            execSafely(readableDatabase);
        }

        try {
        	auxRowCount = (int) DatabaseUtils.queryNumEntries(readableDatabase, getAuxCountQuery());
        } catch (SQLiteException e) {
            // Unlike tableRowCount, a failed aux count is reset to 0 rather than kept.
            auxRowCount = 0;
        }
    }
    
    protected final void execSafely(SQLiteDatabase readableDatabase){
        try {
            readableDatabase.execSQL(createSql);
        } catch (SQLException e1) {
        	// A failed create is only logged, so refreshCounts returns normally with tableRowCount
        	// unchanged.
        	SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR,decode("").intern());
        }
    }
    
	// Decodes an obfuscated string two chars at a time; the first decoded char is the length.
	private static String decode(String encoded){
		char a[]=(char[])encoded.toCharArray();
		char p[]=new char[a.length];
		// Reads chars in pairs, so the input length must be even or a[j+1] runs past the end.
		for(int j=0;j<a.length;j+=2){
			if(((branchFlag + 41)&1)!=0){
				char s[]=new char[2];
				s[0]=a[j];
				s[1]=a[j+1];
				CharPairCipher.decipherPair(s, firstKey, secondKey, thirdKey, fourthKey);
				p[j]=s[0];
				p[j+1]=s[1];
			}  else {
				char s[]=new char[2];
				s[0]=a[j];
				s[1]=a[j+1];
				CharPairCipher.decipherPair(s, firstKey, secondKey, thirdKey, fourthKey);
				p[j]=s[0];
				p[j+1]=s[1];
			}
		}
   		// Skips the length char: decoded chars 3, x, y, z, w give the three-char string xyz.
   		return new String(p,1,(int)p[0]);
  	}
}
