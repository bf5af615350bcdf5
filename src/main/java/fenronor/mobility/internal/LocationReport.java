/*
 * Captures one location fix, plus optional place details and lists of activity and location types,
 * and turns them into a JSON object. The constructor records the current time and shifts it, and
 * the fix's own time, by the default time-zone offset to get local wall-clock millis. toJsonObject
 * converts times to seconds, coordinates to integer microdegrees and missing altitude, speed or
 * bearing to sentinels. It adds cell extras only for one provider, and then the type lists and
 * place fields. Every key and every entry of the typeNames lookup comes from decodeString.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import android.location.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationReport {
    private static char[] cipherChars = {};
    /**
     * decodeString multiplies this key by each char's position, and the cast back to char keeps
     * only the low 16 bits of the XOR result.
     */
    private static long cipherKey = 1397665835570497522L;
    private String sensorJson; long timeMillis; private long startMillis;
    private Location location; private ArrayList locationTypes; private float confidence; private ArrayList activityTypes;
    private String label; private String serial; private String sourceId; private String typeName; private int stateId;
    /**
     * Filled once in the static block with Integer keys 0 to 15, and any other key looks up null.
     */
    private static final HashMap typeNames;

    public LocationReport(Location location, PoiRecord place, float confidence, ArrayList<UserStateActivityType> activities, ArrayList<UserStateLocationType> locations) {
        sourceId = ""; typeName = ""; label = ""; serial = ""; stateId = 0; sensorJson = "";
        // startMillis keeps the raw epoch time, while timeMillis is shifted to local time; at
        // UTC+2, for example, 7,200,000 ms are added.
        startMillis = timeMillis = System.currentTimeMillis();
        timeMillis += TimeZone.getDefault().getOffset(timeMillis);
        // The fix is copied so that shifting its time below leaves the caller's Location
        // unchanged.
        this.location = new Location(location);
        this.location.setTime(this.location.getTime() + TimeZone.getDefault().getOffset(this.location.getTime()));
        this.confidence = confidence;
        // Without a place, the string fields stay empty and stateId stays 0.
        if (place != null) {
            // The place's count chooses the type name, and a value outside the map gives null.
            sourceId = place.title; typeName = (String) typeNames.get(place.count);
            label = place.address; serial = place.label; stateId = place.rank;
            sensorJson = place.detail.toJson().toString();
        }
        // The lists are kept by reference and are only read when toJsonObject runs.
        activityTypes = activities; locationTypes = locations;
    }

    // Each char is XOR-ed with its index times the key and with the given mask.
    private static String decodeString(int offset, char mask, int length) {
        // offset plus length must stay within cipherChars.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (cipherChars[offset + index] ^ index * cipherKey ^ mask);
        }
        return new String(chars);
    }

    /**
     * Builds one object per activity, each holding the enum name under the same key, and a failed
     * put drops only that element.
     */
    private JSONArray activitiesToJson() {
        JSONArray array = new JSONArray();
        Iterator iterator = activityTypes.iterator();
        while (iterator.hasNext()) {
            UserStateActivityType activity = (UserStateActivityType) iterator.next();
            JSONObject obj = new JSONObject();
            try {
                obj.put(decodeString(0, '\u594f', 12).intern(), activity.name());
                array.put(obj);
            } catch (JSONException e) { }
        }
        return array;
    }

    private JSONArray locationsToJson() {
        JSONArray array = new JSONArray();
        Iterator iterator = locationTypes.iterator();
        while (iterator.hasNext()) {
            UserStateLocationType loc = (UserStateLocationType) iterator.next();
            JSONObject obj = new JSONObject();
            try {
                obj.put(decodeString(12, '\0', 12).intern(), loc.name());
                array.put(obj);
            } catch (JSONException e) { }
        }
        return array;
    }

    public final JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        try {
            // Millis divided by 1000.0 give seconds with a fraction, and Locale.US keeps the
            // decimal separator a dot for every timestamp.
            result.put(decodeString(24, '\0', 10).intern(), String.format(Locale.US, decodeString(34, '\0', 4).intern(), new Object[]{Double.valueOf((double) timeMillis / 1000.0d)}));
            Calendar calendar = Calendar.getInstance();
            // Subtracting the offset undoes the constructor's shift, so the Calendar, which uses
            // the default zone, yields local day and hour.
            calendar.setTimeInMillis(timeMillis - TimeZone.getDefault().getOffset(timeMillis));
            result.put(decodeString(38, '\0', 10).intern(), String.format(Locale.US, decodeString(34, '\0', 4).intern(), new Object[]{Double.valueOf((double) startMillis / 1000.0d)}));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, and HOUR_OF_DAY from 0 to 23.
            result.put(decodeString(48, '\0', 3).intern(), calendar.get(Calendar.DAY_OF_WEEK));
            result.put(decodeString(51, '\u7b4c', 4).intern(), calendar.get(Calendar.HOUR_OF_DAY));
            // Degrees times one million are truncated, so 48.1234567 becomes 48123456, and ±180
            // degrees still fits in an int.
            result.put(decodeString(55, '\u6257', 3).intern(), (int) (location.getLatitude() * 1000000.0d));
            result.put(decodeString(58, '\u4bbb', 4).intern(), (int) (location.getLongitude() * 1000000.0d));
            // -9999.0 marks a missing altitude, and -1.0 below marks a missing speed or bearing.
            result.put(decodeString(62, '\ucada', 3).intern(), location.hasAltitude() ? location.getAltitude() : -9999.0d);
            result.put(decodeString(65, '\0', 12).intern(), String.format(Locale.US, decodeString(34, '\0', 4).intern(), new Object[]{Double.valueOf((double) location.getTime() / 1000.0d)}));
            result.put(decodeString(77, '\ua3bc', 8).intern(), (int) location.getAccuracy());
            result.put(decodeString(85, '\ud6a1', 3).intern(), (double) confidence);
            result.put(decodeString(88, '\u3dec', 5).intern(), location.hasSpeed() ? (double) location.getSpeed() : -1.0d);
            result.put(decodeString(93, '\0', 7).intern(), location.hasBearing() ? (double) location.getBearing() : -1.0d);
            result.put(decodeString(100, '\uda65', 8).intern(), location.getProvider());
            // Cell extras are read only for this provider when extras exist, and the -1 defaults
            // together with the greater-than-zero checks leave out absent or non-positive values.
            if (location.getProvider().equals(decodeString(108, '\0', 3).intern()) && location.getExtras() != null) {
                int extraInt = location.getExtras().getInt(Constants.CELLID, -1);
                if (extraInt > 0) result.put(decodeString(111, '\0', 8).intern(), extraInt);
                float extraFloat = location.getExtras().getFloat(Constants.CELL_ACCURACY, -1.0f);
                if (extraFloat > 0.0f) result.put(decodeString(119, '\0', 6).intern(), extraFloat);
            }
            result.put(decodeString(125, '\u6a6f', 14).intern(), activitiesToJson());
            result.put(decodeString(139, '\u0403', 13).intern(), locationsToJson());
            result.put(decodeString(152, '\u3d7c', 11).intern(), typeName);
            result.put(decodeString(163, '\u8f2b', 3).intern(), label);
            result.put(decodeString(166, '\u2bd1', 3).intern(), serial);
            // With stateId 0 this looks up entry 0, and org.json's put with a null value removes
            // the key instead of storing it.
            result.put(decodeString(169, '\ua18b', 13).intern(), typeNames.get(stateId));
            result.put(decodeString(182, '\uff16', 8).intern(), sourceId);
            // The stored text is parsed back into an array. When there was no place, the empty
            // string fails to parse and the catch drops this key, which is the last one written.
            // Any earlier JSONException likewise stops the remaining puts.
            result.put(decodeString(190, '\ue53c', 8).intern(), new JSONArray(sensorJson));
        } catch (JSONException e) { }
        // Logging happens after the try, so a partly filled object is still logged and returned.
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.LOCATION_REPORT, decodeString(198, '\0', 21).intern(), result.toString());
        return result;
    }

    static {
        // Built once at class load, with sixteen names read from consecutive slices of cipherChars
        // starting at offset 219.
        typeNames = new HashMap();
        typeNames.put(0, decodeString(219, '\0', 7).intern());
        typeNames.put(1, decodeString(226, '\u49d8', 4).intern());
        typeNames.put(2, decodeString(230, '\0', 4).intern());
        typeNames.put(3, decodeString(234, '\u7ab6', 4).intern());
        typeNames.put(4, decodeString(238, '\0', 4).intern());
        typeNames.put(5, decodeString(242, '\uacbc', 6).intern());
        typeNames.put(6, decodeString(248, '\0', 6).intern());
        typeNames.put(7, decodeString(254, '\u7ec4', 5).intern());
        typeNames.put(8, decodeString(259, '\u33b2', 5).intern());
        typeNames.put(9, decodeString(264, '\0', 5).intern());
        typeNames.put(10, decodeString(269, '\uf7bb', 4).intern());
        typeNames.put(11, decodeString(273, '\u0eda', 4).intern());
        typeNames.put(12, decodeString(277, '\u9366', 6).intern());
        typeNames.put(13, decodeString(283, '\ud3c6', 3).intern());
        typeNames.put(14, decodeString(286, '\0', 5).intern());
        typeNames.put(15, decodeString(291, '\u9679', 5).intern());
    }
}
