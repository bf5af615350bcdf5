/*
 * Keeps a device-local SQLite record of visited places for a MobilityService. It stores visits,
 * each pairing a joined list of place strings with an optional latitude and longitude row, and
 * per-place counters spread across day-numbered columns. A single lazily created instance owns one
 * DbHelper, which opens the database and builds its schema, and the data methods get their
 * database from it on each call. Place lists are stored as one string built by join and read back
 * by split with the same one-character separator. addCount, loadCounts and prune work together:
 * counts rise per place and day, then places whose total is one are removed from the counter table
 * and from every stored visit list.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationStore {

    private final int maxEntries = 50;
    /**
     * Created once in the private constructor; it is public, so other code can reach the helper
     * directly.
     */
    public DbHelper dbHelper = null;
    private MobilityService service = null;
    
	/**
	 * Opens the database under a decoded name at DB_VERSION; SQLiteOpenHelper calls onCreate for a
	 * new file and onUpgrade when the stored version is lower than DB_VERSION.
	 */
	public static final class DbHelper extends SQLiteOpenHelper {
		 
		/**
		 * Raising this number makes existing installs run onUpgrade on their next open.
		 */
		private static final int DB_VERSION = 2;
         private static char[] encoded = {};
         private static long key = -7548795801911671343L;
		 
		 DbHelper(MobilityService service) {
	         super(service, decode(0, '\0', 21).intern(), null, DB_VERSION);
	     }
		 
		 /**
	     * Database creation called by the sqlitebase. 
	     * Should create the tables
	     */
	     @Override
	     public final void onCreate(SQLiteDatabase db) {
	    	 // The three statements run in this order; onUpgrade reuses this method, so any change
	    	 // here also changes what an upgraded database receives.
	    	 db.execSQL(decode(21, '\0', 334).intern());
	    	 db.execSQL(decode(355, '\0', 75).intern());
	    	 db.execSQL(decode(430, '\udca0', 115).intern());
	     } 
	     
         // Decodes an obfuscated string from the encoded table.
         private static String decode(int start, char xor, int length) {
           char[] chars = new char[length];
           for (int i = 0; i < chars.length; i++) {
               // Each char mixes the table entry, its position times key and the caller's xor
               // value; the cast keeps only the low 16 bits of the long result.
               chars[i] = (char) (encoded[start + i] ^ (i * key) ^ xor);
           }
           return new String(chars);
          }
	     
	     @Override
	     public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  	if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
		  		decode(545, '\0', 8).intern();
		  		decode(553, '\0', 32).intern();
		  		decode(585, '\0', 4).intern();
		  		decode(589, '\ue31f', 33).intern();
		  	}
	        // Three statements run before onCreate, so the creation statements execute against
	        // whatever these leave; the old and new version numbers are not consulted.
	        db.execSQL(decode(622, '\ubdde', 29).intern());
	        db.execSQL(decode(651, '\0', 29).intern());
            db.execSQL(decode(680, '\0', 36).intern());
	        onCreate(db);
	     }
	}

	
	/**
	 * Private, so callers go through getInstance.
	 */
	private LocationStore(MobilityService service)
	{
		this.service = service;
		dbHelper = new DbHelper(service);
	}
	
	public static LocationStore getInstance(MobilityService service)
	{
		// The first service passed creates the store; later calls return it and ignore their
		// argument.
		if (instance==null){
			instance = new LocationStore(service); 
		}
		return instance;
	}
	
	/**
	 * Writes one row holding the joined place list, then, when a location is given, a second row
	 * that carries the first row's id together with latitude, longitude and a fixed 1.
	 */
	public final void saveVisit(ArrayList<String> places, Location location){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// save the string of places
		String p = join(places);
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(11, '\u9c26', 12).intern();
		}
		
		ContentValues placesCv = new ContentValues();
		placesCv.put(decode(23, '\0', 8).intern(), p);
		// insert returns the new row id, or -1 if the insert fails; that value is stored as the
		// link in the location row below.
		long visitId = db.insert(decode(31, '\udb9b', 8).intern(), null, placesCv);
		
		// save location 
		if (location != null) {
			ContentValues locationCv = new ContentValues();
			locationCv.put(decode(39, '\0', 2).intern(), visitId);
			locationCv.put(decode(41, '\uebdd', 3).intern(), location.getLatitude());
			locationCv.put(decode(44, '\u25f0', 3).intern(), location.getLongitude());
			locationCv.put(decode(47, '\u5b8c', 3).intern(), 1);
			db.insert(decode(50, '\ufb5b', 15).intern(), null, locationCv);
		}
	}
	
	public final void updatePlaces(int id, ArrayList<String> merged){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String m = join(merged);
		ContentValues mergedCv = new ContentValues();
		mergedCv.put(decode(23, '\0', 8).intern(), m);
		// The where clause is a decoded prefix with the id appended as text, so only the row with
		// that id changes.
		db.update(decode(31, '\udb9b', 8).intern(), mergedCv, decode(65, '\0', 3).intern() + String.valueOf(id), null);
	}
	
	/**
	 * Creates the counter row for a place, setting only this day's column to 1 and leaving every
	 * other column to the table's defaults.
	 */
	private void insertPlace(String p, int day)
	{
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(68, '\uc181', 11).intern();
			decode(0, '\u9451', 1).intern();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(decode(79, '\ua0f3', 7).intern(), p);
		// The column name is a one-character decoded prefix followed by the day number, so day 3
		// writes the prefix plus "3".
		cv.put(decode(86, '\uab38', 1).intern()+day, 1);
		db.insert(decode(23, '\0', 8).intern(), null, cv);
	}
	
	public final void addCount(String p, int day)
	{
		// find if a place with this id exist
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(87, '\0', 19).intern();
			decode(0, '\u9451', 1).intern();
		}
		
		// The value findId returns is incremented and written back into this day's column, so it
		// acts as the current count; -1 means no row matched or the query failed.
		int found = findId(p,day);
		int n = sumCount(p);
		// add count to the existing row 
		if (found != -1)
		{
            // The cap uses sumCount's total, which starts at -1: stored values adding up to 168
            // yield 167, and the method returns without writing.
            if (n >= 167) {
				return;
			}
			
			// Example: a stored value of 3 becomes 4 before the update.
			found++;
			if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
				decode(1, '\udc77', 10).intern();
				decode(131, '\u76f5', 14).intern();
				decode(0, '\u9451', 1).intern();
				decode(0, '\u9451', 1).intern();
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(decode(86, '\uab38', 1).intern()+day, found);
			// The row is matched by place string, bound as a parameter.
			db.update(decode(23, '\0', 8).intern(), cv, decode(79, '\ua0f3', 7).intern() + "=?", new String[] { p });
		}
		else // if not found, create a new row for this visits
			insertPlace(p,day);
	}
	
	
	/**
	 * Deletes every place whose counts across all keys add up to exactly 1, taking a map shaped
	 * like the result of loadCounts.
	 */
	public final void prune(HashMap<String, Map<Integer,Integer>> counts){

		for (String p : counts.keySet()){
			int c = 0;
			Map<Integer, Integer> dayMap = counts.get(p);
			// Each value is unboxed, so a null count in a caller-built map would throw.
			for (Integer i : dayMap.keySet())
				c += dayMap.get(i);
			// if it's been only observed once, we can prune now
			if (c==1)
			{
				// remove that entry from the count table
				if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
					decode(1, '\udc77', 10).intern();
					decode(106, '\u1895', 15).intern();
				}
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Removes the counter row for p first, then removePlace strips p from the stored
				// visit lists.
				db.delete(decode(23, '\0', 8).intern(), decode(79, '\ua0f3', 7).intern() + "=?", new String[] { p });
				removePlace(p);
			}
		}
	}
	
	private void removePlace(String p)
	{
		// Rewrites each visit whose place list contains p; ArrayList.remove drops only the first
		// copy, so a duplicated place stays once.
		List<PlaceCandidate> all = loadAll();
			
		for (int i = 0; i<all.size(); i++)
		{
			ArrayList<String> sp = all.get(i).places;
			if (sp.contains(p))
			{
				sp.remove(p);
				// If p was the only entry, join turns the empty list into an empty string.
				updatePlaces(all.get(i).id,sp);
			}
		}
	}
	
	/**
	 * Reads every visit row with column 0 as id and column 1 as the joined places, then runs
	 * fillRecord, which issues one more query per row.
	 */
	public final ArrayList<PlaceCandidate> loadAll() {

		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(145, '\u53ac', 12).intern();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<PlaceCandidate> results = new ArrayList<PlaceCandidate>();
		Cursor cursor = db.rawQuery(decode(157, '\uc343', 34).intern(), null);

		if (cursor == null)
			return results;
		
		if (!cursor.isClosed()) {
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				int pid = cursor.getInt(0);
				String p = cursor.getString(1);
				if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
					decode(1, '\udc77', 10).intern();
					decode(191, '\u7a02', 8).intern();
					decode(0, '\u9451', 1).intern();
				}
				//
				// break the strings apart, and split them into an arraylist
				//
				ArrayList<String> ps = split(p);
				PlaceCandidate record = new PlaceCandidate(pid,ps);
				
				// get the info about the place
				fillRecord(record);
				
				results.add(record);
				cursor.moveToNext();
			}
			
			cursor.close();
		}

		return results;
	}
	
	/**
	 * Returns a candidate with a null place list and location fields from the rows matching id;
	 * when several rows match the last one read wins, and with none the fields keep
	 * PlaceCandidate's initial values.
	 */
	public final PlaceCandidate loadRecord(int id) {
		
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(199, '\u525c', 10).intern();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		PlaceCandidate record = new PlaceCandidate(id, null);
		
		// get the locations for this place
		Cursor cursorLocation = db.rawQuery(decode(209, '\0', 51).intern() + id, null);

		if (cursorLocation == null)
			return record;
		
		if (!cursorLocation.isClosed()) {
			cursorLocation.moveToFirst();
			
			while (!cursorLocation.isAfterLast()) {
				double lat = cursorLocation.getDouble(0);
				double lng = cursorLocation.getDouble(1);
				int count = cursorLocation.getInt(2);
				
				record.latitude = lat;
				record.longitude = lng;
				record.count = count;
				
				cursorLocation.moveToNext();
			}
			
			cursorLocation.close();
		}

		return record;
	}
	
	/**
	 * Uses the same location query and last-row-wins rule as loadRecord, but writes into a record
	 * that already holds its place list.
	 */
	private void fillRecord(PlaceCandidate record) {
		
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(260, '\0', 22).intern();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursorLocation = db.rawQuery(decode(209, '\0', 51).intern() + record.id, null);
		
		if (cursorLocation == null)
			return;
		
		if (!cursorLocation.isClosed()) {
			cursorLocation.moveToFirst();
			
			while (!cursorLocation.isAfterLast()) {
				double lat = cursorLocation.getDouble(0);
				double lng = cursorLocation.getDouble(1);
				int count = cursorLocation.getInt(2);
				
				record.latitude = lat;
				record.longitude = lng;
				record.count = count;
				
				cursorLocation.moveToNext();
			}
			
			cursorLocation.close();
		}
	}
	
	/**
	 * Maps each place string to its counts under keys 0 to 23.
	 */
	public final HashMap<String, Map<Integer,Integer>> loadCounts() {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		HashMap<String, Map<Integer,Integer>> results = new HashMap<String, Map<Integer,Integer>>();
		Cursor cursor = db.rawQuery(decode(282, '\u6e29', 139).intern(), null);

		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast()) {
					Map<Integer,Integer> m = new HashMap<Integer,Integer>();
					String key = cursor.getString(0);
					
					// Column 0 is the place and columns 1 to 24 hold the counts, so key 0 reads
					// column 1 and key 23 reads column 24; a later row with the same place
					// replaces the earlier map.
					for (int i = 0; i < 24; i++)
						m.put(i, cursor.getInt(i + 1));
					
					results.put(key, m);
					cursor.moveToNext();
				}
				
				cursor.close();
			}
		}
		
		return results;
	}
	
	private int findId(String p, int day )
	{
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(421, '\u4acf', 16).intern();
			decode(0, '\u9451', 1).intern();
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The day number is spliced into the statement text, while the place is bound through the
		// parameter array.
		String stm = decode(437, '\u4f5b', 8).intern()+day+decode(445, '\u8c10', 30).intern();
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(475, '\u7e57', 6).intern();
		}
		Cursor cursor = null;
	try{	
		cursor = db.rawQuery(stm, new String[] { p });
		
		cursor.moveToFirst();
	} catch (SQLiteException ex)
		{
			// A failed query is logged and then treated like no match, so the method returns -1.
			SdkLogger.getInstance().logError(ServiceLoggingSettings.LogType.GENERAL, decode(481, '\0', 42).intern(), ex.getMessage());
			cursor = null;
		}
		if (cursor != null) {
			if (!cursor.isClosed()) {
				if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
					decode(1, '\udc77', 10).intern();
					decode(523, '\ub978', 13).intern();
					cursor.getCount();
				}
				
				int id = -1;
				
				if (cursor.getCount() > 0) {
					// With several matching rows the value from the last row is returned.
					while (!cursor.isAfterLast()) {
						id = cursor.getInt(0);
						cursor.moveToNext();
					}
				}
				
				cursor.close();
				if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
					decode(1, '\udc77', 10).intern();
					decode(536, '\0', 7).intern();
				}
				return id;
			}
		}

		return -1;
	}
	
	private int sumCount(String p)
	{
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(543, '\0', 21).intern();
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String stm = decode(564, '\0', 145).intern();
		if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
			decode(1, '\udc77', 10).intern();
			decode(475, '\u7e57', 6).intern();
		}
		
		Cursor cursor = db.rawQuery(stm, new String[] { p });
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.moveToFirst();
				if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
					decode(1, '\udc77', 10).intern();
					decode(523, '\ub978', 13).intern();
					cursor.getCount();
				}
				
				// The total starts at -1 rather than 0: rows of 2 and 5 give 6, and no rows give
				// -1, the same as a missing cursor.
				int id = -1;
				
				if (cursor.getCount() > 0) {
					while (!cursor.isAfterLast()) {
						id+=cursor.getInt(0);
						cursor.moveToNext();
					}
				}
				
				cursor.close();
				if ((MobilityService.logFlags & MobilityService.debugFlag)>0) {
					decode(1, '\udc77', 10).intern();
					decode(536, '\0', 7).intern();
				}
				return id;
			}
		}

		return -1;
	}
	
	private static char[] encoded = {};
	 
     private static long key = -5518690115926991694L;
	
	private static LocationStore instance = null;
	
	// Decodes an obfuscated string from the encoded table.
	public static String decode(int start, char xor, int length) {
      char[] chars = new char[length];
      for (int i = 0; i < chars.length; i++) {
          chars[i] = (char) (encoded[start + i] ^ (i * key) ^ xor);
      }

      return new String(chars);
     }
	
	/**
	 * Appends the separator after each entry and then cuts the last character, which depends on
	 * the separator being one character; a list of a and b becomes a, separator, b, and an empty
	 * list gives an empty string.
	 */
	private static String join(ArrayList<String> places)
	{
		String result = "";
		
		if (places.size()>0) {
			for (int i = 0; i < places.size(); i++)
				result += places.get(i) + decode(0, '\u9451', 1).intern();
		
			// An entry that itself contains the separator will come back from split as two
			// entries.
			result = result.substring(0, result.length()-1);
		}
		
		return result;
	}
	
	private static ArrayList<String> split(String places)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		// String.split reads the separator as a regular expression and drops trailing empty
		// pieces; an empty input yields a list holding one empty string, not an empty list.
		String[] split = places.split(decode(0, '\u9451', 1).intern());
		
		for (int i = 0; i < split.length; i++)
		{
			result.add(split[i]);
		}
		
		return result;
	}
	
	/**
	 * Builds a text dump: a header, then each visit's id, places, latitude and longitude, then a
	 * second header and every counts entry with its keys and values.
	 */
	public final String describe()
	{
		StringBuffer sb = new StringBuffer();
		
		List<PlaceCandidate> locations = loadAll();
		HashMap<String, Map<Integer,Integer>> counts = loadCounts();
		
		sb.append(decode(709, '\u6e50', 9).intern());
		
		for (int i = 0; i < locations.size(); i++)
		{
			PlaceCandidate record = locations.get(i);
			List<String> places = record.places;
			
			sb.append(decode(718, '\ufc9f', 8).intern() + record.id + decode(726, '\0', 1).intern());
			
			for (int j = 0; j < places.size(); j++)
				sb.append(places.get(j) + decode(727, '\u4c80', 1).intern());
			sb.append(decode(726, '\0', 1).intern());
			
			sb.append(decode(728, '\0', 9).intern() + record.latitude + decode(0, '\u9451', 1).intern() + record.longitude);
			sb.append(decode(726, '\0', 1).intern());
		}
		
		sb.append(decode(737, '\0', 14).intern());
		// This section follows HashMap iteration order, which is unspecified, so place order can
		// differ between calls.
		for (String k : counts.keySet())
		{
			sb.append(decode(751, '\ubf43', 8).intern()+k+decode(726, '\0', 1).intern());
			
			Map<Integer,Integer> count = (Map<Integer,Integer>)counts.get(k);
			for (int u : count.keySet())
				sb.append(decode(759, '\u6054', 5).intern()+u+decode(764, '\0', 7).intern()+count.get(u)+decode(727, '\u4c80', 1).intern());
			
			sb.append(decode(726, '\0', 1).intern());
		}
		
		return sb.toString();
	}
}
