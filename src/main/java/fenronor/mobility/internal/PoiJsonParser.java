/*
 * Turns a JSON response body into a list of POI objects. parsePois reads an array from the
 * top-level object and, for each element, pulls scalar fields, a nested point object and an array
 * of points, which parsePoint and parsePolygon convert into Point and Polygon values. Every field
 * key and the log text come from decode, which rebuilds strings from the shared charTable. Null or
 * empty input yields null, while any JSONException yields an empty list after logging, so callers
 * see three distinct outcomes.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.common.Polygon;
import fenronor.pd.service.api.poi.POI;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PoiJsonParser {
    private static char[] charTable = {};
    private static long charKey = -1987300216635197047L;
    private static int flowSeed = 1;

    public PoiJsonParser() {
    }

    public static List<POI> parsePois(String json) {
        if (!TextUtils.isEmpty((CharSequence) json)) {

            try {
                ArrayList list = new ArrayList();
                JSONArray array = new JSONObject(json).getJSONArray(decode(0, '\0', 9).intern());
                int i = 0;
                for (; i < array.length(); ++i) {
                    long id = array.getJSONObject(i).getLong(decode(9, '\u9849', 2).intern());
                    String displayName = array.getJSONObject(i).getString(decode(11, '\0', 4).intern());
                    String type = array.getJSONObject(i).getString(decode(15, '\0', 4).intern());
                    String emoji = array.getJSONObject(i).getString(decode(19, '\u89a6', 4).intern());
                    Point point = parsePoint(array.getJSONObject(i).getJSONObject(decode(23, '\0', 6).intern()));
                    Polygon polygon = parsePolygon(array.getJSONObject(i).getJSONArray(decode(29, '\0', 4).intern()));
                    int mapSize = array.getJSONObject(i).getInt(decode(33, '\uae59', 8).intern());
                    int level = array.getJSONObject(i).getInt(decode(41, '\u785e', 7).intern());
                    String entityId = array.getJSONObject(i).getString(decode(48, '\0', 3).intern());
                    String ownerId = array.getJSONObject(i).getString(decode(51, '\0', 5).intern());
                    // The level integer becomes a boolean flag: only the value 1 gives true, so 0,
                    // 2 or any other value gives false.
                    list.add(new POI(id, displayName, type, emoji, entityId, ownerId, polygon, point, level == 1, mapSize));
                }
                return list;
            } catch (JSONException e) {
                // One malformed element throws away the whole result: entries already added to the
                // list are dropped, and an empty list is returned.
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.POI, decode(56, '\0', 20).intern());
                return Collections.emptyList();
            }

        }

        // Returns null, not an empty list, for null or empty input, so a caller that calls size()
        // on the result must check for null first.
        return null;
    }

    private static Point parsePoint(JSONObject object) throws JSONException {
        return new Point(object.getDouble(decode(76, '\u396c', 3).intern()), object.getDouble(decode(79, '\ud3c7', 4).intern()));
    }

    private static Polygon parsePolygon(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();
        int i = 0;

        for (; i < array.length(); ++i) {
            list.add(parsePoint(array.getJSONObject(i)));
        }

        return Polygon.Builder().addVerticesArray(list).close().build();
    }

    private static String decode(int offset, char mask, int length) {
        char[] result = new char[length];
        for (int pos = 0; pos < length; pos++) {
            if ((flowSeed + 41) % 2 != 0) {}
            // Each output char is the table char at offset+pos, XORed with pos*charKey, cut to 16
            // bits by the char cast, and with the mask. At pos 0 the key term is zero, so only the
            // mask applies.
            result[pos] = (char) (charTable[offset + pos] ^ pos * charKey ^ mask);
        }
        return new String(result);
    }
}
