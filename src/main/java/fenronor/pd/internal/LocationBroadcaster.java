package fenronor.pd.internal;

import fenronor.pd.service.MobilityService;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationBroadcaster
{

    private static char[] dataChars = {};
    private static long xorKey = -2153265681820512685L;
    private static int counter = 0;
    private static int index = 1;

    /**
     * Broadcasts the stored records as separated value lists, one extra per column.
     * With sendHeaders set, the fixed column texts are sent instead of stored data.
     */
    public static void broadcastLocations(MobilityService mobilityservice, int queryParam, boolean sendHeaders, LocationStore store)
    {
        String timestampColumn = "";
        String latitudeColumn = "";
        String longitudeColumn = "";
        String floatColumn = "";
        String secondTimestampColumn = "";
        String thirdObjectColumn = "";
        String firstObjectColumn = "";
        String secondObjectColumn = "";
        if (sendHeaders)
        {
            int j = counter + 29;
            index = j % 128;
            if (j % 2 == 0)
            {
            }
            String timestampStart = (new StringBuilder()).append("").append(decodeString(0, '\u598B', 13).intern()).toString();
            String latitudeStart = (new StringBuilder()).append("").append(decodeString(13, '\0', 9).intern()).toString();
            String longitudeStart = (new StringBuilder()).append("").append(decodeString(22, '\0', 10).intern()).toString();
            String floatStart = (new StringBuilder()).append("").append(decodeString(32, '\0', 1).intern()).toString();
            String secondTimestampStart = (new StringBuilder()).append("").append(decodeString(0, '\u598B', 13).intern()).toString();
            String firstObjectStart = (new StringBuilder()).append("").append(decodeString(33, '\u32D6', 3).intern()).toString();
            String secondObjectStart = (new StringBuilder()).append("").append(decodeString(36, '\0', 4).intern()).toString();
            String thirdObjectStart = (new StringBuilder()).append("").append(decodeString(40, '\uF2D5', 3).intern()).toString();
            String timestampMiddle = (new StringBuilder()).append(timestampStart).append(decodeString(43, '\u0D19', 14).intern()).toString();
            String latitudeMiddle = (new StringBuilder()).append(latitudeStart).append(decodeString(57, '\uD6A2', 10).intern()).toString();
            String longitudeMiddle = (new StringBuilder()).append(longitudeStart).append(decodeString(67, '\uCDE4', 11).intern()).toString();
            String floatMiddle = (new StringBuilder()).append(floatStart).append(decodeString(78, '\u4699', 2).intern()).toString();
            String secondTimestampMiddle = (new StringBuilder()).append(secondTimestampStart).append(decodeString(43, '\u0D19', 14).intern()).toString();
            String firstObjectMiddle = (new StringBuilder()).append(firstObjectStart).append(decodeString(80, '\u4F91', 4).intern()).toString();
            String secondObjectMiddle = (new StringBuilder()).append(secondObjectStart).append(decodeString(84, '\0', 5).intern()).toString();
            String thirdObjectMiddle = (new StringBuilder()).append(thirdObjectStart).append(decodeString(89, '\u6810', 4).intern()).toString();
            timestampColumn = (new StringBuilder()).append(timestampMiddle).append(decodeString(93, '\u2DC6', 14).intern()).toString();
            latitudeColumn = (new StringBuilder()).append(latitudeMiddle).append(decodeString(107, '\uCE4E', 10).intern()).toString();
            longitudeColumn = (new StringBuilder()).append(longitudeMiddle).append(decodeString(117, '\uE16D', 11).intern()).toString();
            floatColumn = (new StringBuilder()).append(floatMiddle).append(decodeString(78, '\u4699', 2).intern()).toString();
            secondTimestampColumn = (new StringBuilder()).append(secondTimestampMiddle).append(decodeString(93, '\u2DC6', 14).intern()).toString();
            firstObjectColumn = (new StringBuilder()).append(firstObjectMiddle).append(decodeString(128, '\u9072', 4).intern()).toString();
            secondObjectColumn = (new StringBuilder()).append(secondObjectMiddle).append(decodeString(132, '\0', 5).intern()).toString();
            thirdObjectColumn = (new StringBuilder()).append(thirdObjectMiddle).append(decodeString(89, '\u6810', 4).intern()).toString();
        } else
        {
            if (store == null)
            {
                return;
            }
            LocationQuery locationquery = store.locationQuery;
            SQLiteDatabase sqlitedatabase = store.dbHelper.getReadableDatabase();
            List list;
            if (sqlitedatabase == null)
            {
                list = null;
            } else
            {
                list = locationquery.getRecords(queryParam, sqlitedatabase);
            }
            try
            {
                if (!list.isEmpty())
                {
                    JSONObject jsonobject = new JSONObject((String) list.get(0));
                    timestampColumn = (new StringBuilder()).append("").append((long) (jsonobject.getDouble(decodeString(137, '\u81E1', 10).intern()) * 1000.0)).toString();
                    latitudeColumn = (new StringBuilder()).append("").append(jsonobject.getInt(decodeString(147, '\u02AA', 3).intern()) / 1E06).toString();
                    longitudeColumn = (new StringBuilder()).append("").append(jsonobject.getInt(decodeString(150, '\uF170', 4).intern()) / 1E06).toString();
                    floatColumn = (new StringBuilder()).append("").append((float) jsonobject.getDouble(decodeString(154, '\uBB8D', 8).intern())).toString();
                    secondTimestampColumn = (new StringBuilder()).append("").append((long) (jsonobject.getDouble(decodeString(162, '\0', 12).intern()) * 1000.0)).toString();
                    firstObjectColumn = (new StringBuilder()).append("").append(jsonobject.get(decodeString(174, '\u5978', 5).intern())).toString();
                    secondObjectColumn = (new StringBuilder()).append("").append(jsonobject.get(decodeString(179, '\u3E6B', 7).intern())).toString();
                    thirdObjectColumn = (new StringBuilder()).append("").append(jsonobject.get(decodeString(186, '\0', 8).intern())).toString();
                    for (int k = 1; k < list.size(); k++)
                    {
                        int l = counter + 93;
                        index = l % 128;
                        if (l % 2 == 0)
                        {
                        }
                        JSONObject record = new JSONObject((String) list.get(k));
                        timestampColumn = (new StringBuilder()).append(timestampColumn).append(decodeString(194, '\uE286', 1).intern()).append((long) (record.getDouble(decodeString(137, '\u81E1', 10).intern()) * 1000.0)).toString();
                        latitudeColumn = (new StringBuilder()).append(latitudeColumn).append(decodeString(194, '\uE286', 1).intern()).append(record.getInt(decodeString(147, '\u02AA', 3).intern()) / 1E06).toString();
                        longitudeColumn = (new StringBuilder()).append(longitudeColumn).append(decodeString(194, '\uE286', 1).intern()).append(record.getInt(decodeString(150, '\uF170', 4).intern()) / 1E06).toString();
                        floatColumn = (new StringBuilder()).append(floatColumn).append(decodeString(194, '\uE286', 1).intern()).append((float) record.getDouble(decodeString(154, '\uBB8D', 8).intern())).toString();
                        secondTimestampColumn = (new StringBuilder()).append(secondTimestampColumn).append(decodeString(194, '\uE286', 1).intern()).append((long) (record.getDouble(decodeString(162, '\0', 12).intern()) * 1000.0)).toString();
                        firstObjectColumn = (new StringBuilder()).append(firstObjectColumn).append(decodeString(194, '\uE286', 1).intern()).append(record.get(decodeString(174, '\u5978', 5).intern())).toString();
                        secondObjectColumn = (new StringBuilder()).append(secondObjectColumn).append(decodeString(194, '\uE286', 1).intern()).append(record.get(decodeString(179, '\u3E6B', 7).intern())).toString();
                        thirdObjectColumn = (new StringBuilder()).append(thirdObjectColumn).append(decodeString(194, '\uE286', 1).intern()).append(record.get(decodeString(186, '\0', 8).intern())).toString();
                    }
                }
            } catch (JSONException jsonexception)
            {
                // the values collected before the failing record are still sent
            }
        }
        Intent intent = new Intent(decodeString(195, '\uDBAB', 56).intern());
        int j1 = index + 31;
        counter = j1 % 128;
        if (j1 % 2 != 0)
        {
        }
        intent.putExtra(decodeString(251, '\0', 10).intern(), timestampColumn);
        intent.putExtra(decodeString(261, '\0', 8).intern(), latitudeColumn);
        intent.putExtra(decodeString(269, '\uDCBB', 9).intern(), longitudeColumn);
        intent.putExtra(decodeString(278, '\uA250', 8).intern(), floatColumn);
        intent.putExtra(decodeString(286, '\0', 12).intern(), secondTimestampColumn);
        intent.putExtra(decodeString(298, '\u60D9', 5).intern(), firstObjectColumn);
        intent.putExtra(decodeString(303, '\u2BAB', 7).intern(), secondObjectColumn);
        intent.putExtra(decodeString(310, '\u8BF1', 8).intern(), thirdObjectColumn);
        mobilityservice.sendBroadcast(intent);
    }

    // Decodes j chars of dataChars starting at i, xored with the position, xorKey and c.
    private static String decodeString(int i, char c, int j)
    {
        char ac2[] = new char[j];
        for (int l = 0; l < j; l++)
        {
            int i1 = counter + 13;
            index = i1 % 128;
            if (i1 % 2 == 0)
            {
            }
            ac2[l] = (char) (dataChars[i + l] ^ l * xorKey ^ c);
        }
        return new String(ac2);
    }

}
