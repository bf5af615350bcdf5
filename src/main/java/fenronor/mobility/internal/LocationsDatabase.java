package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.wifistationary.LocationsProvider;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;

public final class LocationsDatabase extends SQLiteOpenHelper {
    public String dropTableSql = decodeString(19, '\u0000', 40).intern();
    private final MobilityService service;
    private static char[] xorKeys = new char[]{};
    private static long mask = 1977873753441487626L;
    public static int lastSlot = 0;
    public static int spareSlot = 1;

    public LocationsDatabase(MobilityService service) {
        super(service, decodeString(0, '\u0000', 19).intern(), null, 1);
        this.service = service;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(decodeString(59, '\u0000', 157).intern());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL(this.dropTableSql);
        onCreate(database);
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getReadableDatabase();
            return database;
        } catch (SQLException e) {
            if (database != null) {
                database.close();
            }
            this.service.getDatabasePath(decodeString(0, '\u0000', 19).intern()).delete();
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(216, '\u0000', 43).intern(), e.getMessage());
            return database;
        }
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
            return database;
        } catch (SQLException e) {
            if (database != null) {
                database.close();
            }
            this.service.getDatabasePath(decodeString(0, '\u0000', 19).intern()).delete();
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(259, '\u0000', 43).intern(), e.getMessage());
            return database;
        }
    }

    public static String decodeString(int decodeKey, char key, int length) {
        char[] data = new char[length];
        for (int i = 0; i < length; i++) {
            data[i] = (char) (((i * mask) ^ ((long) xorKeys[decodeKey + i])) ^ ((long) key));
        }
        return new String(data);
    }

    public final ArrayList buildQuery(LocationsProvider provider) {
        StringBuilder query = new StringBuilder();
        query.append(decodeString(424, '\uce28', 14).intern()).append(decodeString(342, '\u3331', 19).intern()).append(decodeString(438, '\u0000', 7).intern());
        if (!provider.equals(LocationsProvider.ALL)) {
            lastSlot = (spareSlot + 75) % 128;
            query.append(decodeString(329, '\u0000', 8).intern()).append(decodeString(445, '\u0000', 3).intern()).append(decodeString(448, '\u0000', 1).intern()).append(provider.name()).append(decodeString(448, '\u0000', 1).intern()).append(decodeString(449, '\u0000', 5).intern());
        }
        query.append(decodeString(319, '\u0000', 3).intern()).append(decodeString(454, '\u0000', 4).intern()).append(23);
        return readLocations(query.toString());
    }

    private ArrayList readLocations(String query) {
        Cursor c = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            if (database != null) {
                c = database.rawQuery(query, null);
            }
        } catch (SQLiteException e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(361, '\u0000', 10).intern(), decodeString(371, '\ufd20', 20).intern(), e);
        }
        ArrayList result = new ArrayList();
        if (c == null) {
            lastSlot = (spareSlot + 37) % 128;
            return result;
        }
        while (c.moveToNext()) {
            Location l = new Location(c.getString(5));
            l.setLatitude(c.getDouble(1));
            l.setLongitude(c.getDouble(2));
            l.setAccuracy((float) c.getDouble(3));
            l.setTime(c.getLong(4));
            float speed = (float) c.getDouble(6);
            // -1 marks an unknown speed
            if (speed != -1.0f) {
                spareSlot = (lastSlot + 121) % 128;
                l.setSpeed(speed);
            }
            result.add(l);
        }
        c.close();
        return result;
    }
}
