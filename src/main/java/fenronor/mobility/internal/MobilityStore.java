/*
 * Stores a circular region (latitude, longitude, radius) under an alert id. It fetches a list of
 * strings for that region from a remote endpoint and saves them through
 * `EventDatabase.insertValues`. Other methods read those strings back and delete an alert's rows
 * from both tables. Every method reaches the database through the `EventDatabase` singleton's
 * helper.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MobilityStore {
    private static int flowToggle = 1;
    private static int flowCounter = 0;
    private static long decodeKey = -7825020976917036946L;

    /**
     * The region row is inserted before the network fetch, so it persists even when the fetch
     * yields an empty list. The fetch runs on the calling thread.
     */
    public static void insertLocation(MobilityService mobilityService, double latitude, double longitude, double radius, int alertId) {
        EventDatabase instance = EventDatabase.getInstance(mobilityService);
        SQLiteDatabase wd = instance.helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EventDatabase.decodeString(0, (char) 37539, 2).intern(), alertId);
        contentValues.put(EventDatabase.decodeString(2, (char) 12972, 3).intern(), latitude);
        contentValues.put(EventDatabase.decodeString(5, (char) 0, 3).intern(), longitude);
        contentValues.put(EventDatabase.decodeString(8, (char) 0, 8).intern(), radius);
        wd.insert(EventDatabase.decodeString(16, (char) 29201, 6).intern(), null, contentValues);
        instance.insertValues(computeHashes(latitude, longitude, radius), alertId);
    }

    /**
     * Builds the query by appending latitude, longitude and radius, each after a decoded
     * separator. A null or empty response gives an empty list. Otherwise the response must be a
     * JSON array of objects, and one string field is read from each.
     */
    private static ArrayList computeHashes(double latitude, double longitude, double radius) {
        ArrayList arrayList = new ArrayList();
        String query = new StringBuilder().append(decryptString("").intern()).append(latitude).append(decryptString
                ("").intern()).append(longitude).append(decryptString("").intern()).append(radius).toString();
        String intern = decryptString("").intern
                ();
        decryptString("").intern();
        String response = HttpFetcher.fetchUrl(intern, query, 250000);
        if (response != null) {
            int i = flowToggle + 91;
            flowCounter = i % 128;
            if (response.equals("")) {
                return arrayList;
            }
            try {
                JSONArray items = new JSONArray(response);
                for (int i2 = 0; i2 < items.length(); i2++) {
                    i = flowCounter + 85;
                    flowToggle = i % 128;
                    arrayList.add(((JSONObject) items.get(i2)).getString(decryptString("").intern
                            ()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
                    decryptString("").intern();
                    decryptString("").intern();
                    e.getMessage();
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns column 0 of every row matched by a query whose last term is `start` appended as an
     * integer. An empty result gives an empty list, because an empty cursor reports after-last
     * immediately.
     */
    public static ArrayList loadStrings(MobilityService mobilityService, int start) {
        EventDatabase eventDatabase = EventDatabase.getInstance(mobilityService);
        // Debug-only branch; its decoded strings are discarded and do not affect the query.
        if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
            int next = EventDatabase.index + 47;
            EventDatabase.base = next % 128;
            if (next % 2 == 0) {
            }
            EventDatabase.decodeString(22, (char) 0, 5).intern();
            EventDatabase.decodeString(67, (char) 34373, 12).intern();
        }
        SQLiteDatabase rd = eventDatabase.helper.getReadableDatabase();
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = rd.rawQuery(new StringBuilder().append(EventDatabase.decodeString(79, (char) 0, 35)
                .intern()).append(start).toString(), null);
        rawQuery.moveToFirst();
        while (!rawQuery.isAfterLast()) {
            String string = rawQuery.getString(0);
            if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
                EventDatabase.decodeString(22, (char) 0, 5).intern();
                EventDatabase.decodeString(114, (char) 0, 8).intern();
            }
            arrayList.add(string);
            rawQuery.moveToNext();
        }
        // The cursor is closed before returning; the strings were already copied out.
        rawQuery.close();
        return arrayList;
    }

    /**
     * Removes the alert's region row and then its rows in the second table, using the same WHERE
     * prefix with `alertId` appended.
     */
    public static void deleteRows(MobilityService mobilityService, int alertId) {
        EventDatabase eventDatabase = EventDatabase.getInstance(mobilityService);
        if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
            EventDatabase.decodeString(22, (char) 0, 5).intern();
            EventDatabase.decodeString(51, (char) 46682, 13).intern();
        }
        SQLiteDatabase wd = eventDatabase.helper.getWritableDatabase();
        wd.delete(EventDatabase.decodeString(16, (char) 29201, 6).intern(), new StringBuilder().append
                (EventDatabase.decodeString(64, (char) 0, 3).intern()).append(alertId).toString(), null);
        wd.delete(EventDatabase.decodeString(43, (char) 0, 8).intern(), new StringBuilder().append
                (EventDatabase.decodeString(64, (char) 0, 3).intern()).append(alertId).toString(), null);
    }

    /**
     * The input needs at least one char; the first is used as a per-position multiplier. Each
     * later char i becomes (i × first) XOR c[i] XOR `decodeKey`, truncated to a char, so the
     * result is one char shorter than the input.
     */
    private static String decryptString(String input) {
        char[] c;
        int i = flowCounter + 7;
        flowToggle = i % 128;
        if (i % 2 == 0) {
            c = input.toCharArray();
        } else {
            c = input.toCharArray();
        }
        char c2 = c[0];
        char[] cArr = new char[(c.length - 1)];
        int i2 = 1;
        while (i2 < c.length) {
            i = flowCounter + 11;
            flowToggle = i % 128;
            if (i % 2 != 0) {
                cArr[i2 - 1] = (char) (((int) ((long) ((i2 * c2) ^ c[i2]))) ^ decodeKey);
                i2++;
            } else {
                cArr[i2 - 1] = (char) (((int) ((long) ((i2 * c2) ^ c[i2]))) ^ decodeKey);
                i2++;
            }
        }
        return new String(cArr);
    }
}
