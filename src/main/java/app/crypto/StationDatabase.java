/*
 * Stores stations and their local aliases in an SQLite database, creating or upgrading the schema
 * through SQLiteOpenHelper. The bulk writers insert rows inside one transaction, using a compiled
 * statement kept on the instance for reuse. saveStations and saveAliases report each stored row to
 * listener. Each reader and writer first opens database if it is null or closed, so callers may
 * close it between uses. Lookups return single fields or whole rows, read back as Station objects
 * whose country is marked known.
 */
package app.crypto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class StationDatabase
  extends SQLiteOpenHelper
{
  /**
   * This order matches both the table's column order and the indices 0 to 4 that readStation
   * reads.
   */
  private static final String[] STATION_COLUMNS = { "_id", "name", "latitude", "longitude", "country" };
  private SQLiteStatement aliasInsertStatement;
  /**
   * saveStations and saveAliases write nothing when this is null.
   */
  ProgressListener listener;
  /**
   * Set on construction and cleared only after saveStations commits.
   */
  public boolean needsSeeding;
  public SQLiteDatabase database;
  public SQLiteStatement stationInsertStatement;
  
  public StationDatabase(Context context)
  {
    // Schema version 3. Opening a database created at an older version runs onUpgrade.
    super(context, "StationDB", null, 3);
    this.needsSeeding = true;
  }
  
  public final void onCreate(SQLiteDatabase db)
  {
    // Fresh installs get the current schema directly, so onUpgrade is not called for them.
    db.execSQL("CREATE TABLE stations ( _id TEXT PRIMARY KEY, name TEXT, latitude REAL, longitude REAL, country TEXT)");
    db.execSQL("CREATE TABLE alias ( _id TEXT PRIMARY KEY, alias TEXT)");
  }
  
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // The steps fall through in order. A version 1 database gains the alias table and then the
    // country column, a version 2 database gains only the column, and existing rows get country
    // 'in'.
    switch (oldVersion)
    {
    case 1: 
      db.execSQL("CREATE TABLE alias ( _id TEXT PRIMARY KEY, alias TEXT)");
      // falls through to apply the later upgrade step as well
    case 2: 
      db.execSQL("ALTER TABLE stations ADD COLUMN country TEXT DEFAULT 'in'");
      break;
    default: 
      break;
    }
  }
  
  final void saveStations(List<Station> stations)
  {
    // Returns before opening the database or starting a transaction when no listener is set.
    if (this.listener == null) {
      return;
    }
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    this.database.beginTransaction();
    if (this.stationInsertStatement == null) {
      // Compiled once per instance and then reused. INSERT OR REPLACE means a row with an existing
      // code overwrites the earlier row.
      this.stationInsertStatement = this.database.compileStatement("INSERT OR REPLACE INTO stations VALUES (?,?,?,?,?)");
    }
    for (int i = 0;; i++)
    {
      if (i >= stations.size())
      {
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        this.needsSeeding = false;
        return;
      }
      this.stationInsertStatement.bindString(1, stations.get(i).code);
      this.stationInsertStatement.bindString(2, stations.get(i).name);
      this.stationInsertStatement.bindDouble(3, stations.get(i).latitude);
      this.stationInsertStatement.bindDouble(4, stations.get(i).longitude);
      this.stationInsertStatement.bindString(5, stations.get(i).country);
      this.stationInsertStatement.executeInsert();
      // Bindings are cleared so no value carries over to the next row.
      this.stationInsertStatement.clearBindings();
      // The index is zero-based and counts the rows inserted so far in this call.
      this.listener.onStationStored(i);
    }
  }
  
  /**
   * Performs the same insert as saveStations, but runs without a listener, reports no progress and
   * leaves needsSeeding unchanged.
   */
  final void insertStations(List<Station> stations)
  {
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    this.database.beginTransaction();
    if (this.stationInsertStatement == null) {
      this.stationInsertStatement = this.database.compileStatement("INSERT OR REPLACE INTO stations VALUES (?,?,?,?,?)");
    }
    for (int i = 0;; i++)
    {
      if (i >= stations.size())
      {
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return;
      }
      this.stationInsertStatement.bindString(1, stations.get(i).code);
      this.stationInsertStatement.bindString(2, stations.get(i).name);
      this.stationInsertStatement.bindDouble(3, stations.get(i).latitude);
      this.stationInsertStatement.bindDouble(4, stations.get(i).longitude);
      this.stationInsertStatement.bindString(5, stations.get(i).country);
      this.stationInsertStatement.executeInsert();
      this.stationInsertStatement.clearBindings();
    }
  }
  
  final void saveAliases(Map<String, String> aliases)
  {
    // Unlike saveStations, this opens the database before the listener check.
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    if (this.listener == null) {
      return;
    }
    this.database.beginTransaction();
    if (this.aliasInsertStatement == null) {
      this.aliasInsertStatement = this.database.compileStatement("INSERT OR REPLACE INTO alias VALUES(?,?)");
    }
    int i = 0;
    for (Map.Entry<String, String> entry : aliases.entrySet())
    {
      this.aliasInsertStatement.bindString(1, entry.getKey());
      this.aliasInsertStatement.bindString(2, entry.getValue());
      this.aliasInsertStatement.executeInsert();
      this.aliasInsertStatement.clearBindings();
      // Indices follow the map's iteration order, starting at 0.
      this.listener.onAliasStored(i++);
    }
    this.database.setTransactionSuccessful();
    this.database.endTransaction();
  }
  
  final long countStationsByCountry(String country)
  {
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    // Rows whose code starts with '+' are counted whatever their country. country is a LIKE
    // pattern, so wildcards in it match several countries. COUNT yields a single row, so the loop
    // reads one value.
    Cursor cursor = this.database.rawQuery("SELECT  COUNT(*) FROM stations WHERE (country LIKE ?) OR (_id LIKE '+%') ", new String[] { country });
    int count = 0;
    if (cursor.moveToFirst()) {
      do
      {
        count = cursor.getInt(0);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return count;
  }
  
  public final Station findStation(String code)
  {
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    // Exact match on the code. Returns null when no row has it.
    Cursor cursor = this.database.query("stations", STATION_COLUMNS, " _id = ?", new String[] { code }, null, null, null, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      Station station = readStation(cursor);
      cursor.close();
      return station;
    }
    if (cursor != null) {
      cursor.close();
    }
    return null;
  }
  
  final String findAlias(String code)
  {
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    Cursor cursor = this.database.query("alias", new String[] { "alias" }, " _id = ?", new String[] { code }, null, null, null, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      String alias = cursor.getString(0);
      cursor.close();
      return alias;
    }
    if (cursor != null) {
      cursor.close();
    }
    return null;
  }
  
  final String findCountry(String code)
  {
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    Cursor cursor = this.database.query("stations", new String[] { "country" }, " _id = ?", new String[] { code }, null, null, null, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      String country = cursor.getString(0);
      cursor.close();
      return country;
    }
    if (cursor != null) {
      cursor.close();
    }
    return null;
  }
  
  public final List<Station> getPriorityStations()
  {
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    List<Station> stations = new LinkedList<>();
    // Returns the stations whose codes start with '+', sorted by name.
    Cursor cursor = this.database.rawQuery("SELECT  * FROM stations WHERE _id LIKE '+%' ORDER BY name ASC", null);
    if (cursor.moveToFirst()) {
      do
      {
        stations.add(readStation(cursor));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return stations;
  }
  
  final List<Station> searchStations(String query, String country)
  {
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getWritableDatabase();
    }
    List<Station> stations = new ArrayList<>();
    String prefix = query + "%";
    // A row matches when its country fits the pattern or its code starts with '+', and when its
    // name, code, '+'-prefixed code or alias starts with query. For example, query "Del" tests
    // "Del%" and "+Del%". The left join keeps stations that have no alias. '%' or '_' inside query
    // also act as wildcards.
    Cursor cursor = this.database.rawQuery("SELECT stations.*,alias.alias FROM stations LEFT OUTER JOIN alias USING(_id) WHERE (stations.country LIKE ? OR stations._id LIKE '+%') AND " + " ((stations.name LIKE ?) OR (stations._id LIKE ?) OR" + " (stations._id LIKE ?) OR" + " (alias.alias LIKE ?))" + " ORDER BY stations.name ASC", new String[] { country, prefix, prefix, "+" + prefix, prefix });
    // On an empty result, moveToFirst leaves the cursor after the last row, so the list comes back
    // empty.
    cursor.moveToFirst();
    while (!cursor.isAfterLast())
    {
      stations.add(readStation(cursor));
      cursor.moveToNext();
    }
    cursor.close();
    return stations;
  }
  
  /**
   * Reads only the first five columns, so extra joined columns such as alias are ignored. The
   * five-argument constructor marks the country as known.
   */
  private static Station readStation(Cursor cursor)
  {
    return new Station(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getString(4));
  }
  
  /**
   * Callback for bulk-save progress, given the zero-based index of each stored row.
   */
  interface ProgressListener
  {
    void onStationStored(int index);
    
    void onAliasStored(int index);
  }
}
