package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyPlacesReport {

    public List<PrioritizedName> entries;

    public Location location;

    public long timestamp = System.currentTimeMillis();

    public ArrayList activities;

    public ArrayList locationTypes;

    public float distance;

    public String note = "";

    public NearbyPlacesReport() {
        // shift the report time to local time
        timestamp += TimeZone.getDefault().getOffset(timestamp);
    }

    private JSONArray activitiesJson()
    {
        JSONArray a = new JSONArray();
        for( UserStateActivityType ac : (List<UserStateActivityType>)activities)
        {
            JSONObject o = new JSONObject();
            try {
                o.put(decrypt(0, '\u5de4', 12).intern(), ac.name());
                a.put(o);
            } catch (JSONException e) {
            }
        }
        return a;
    }

    private JSONArray locationsJson()
    {
        JSONArray a = new JSONArray();
        for( UserStateLocationType l : (List<UserStateLocationType>)locationTypes)
        {
            JSONObject o = new JSONObject();
            try {
                o.put(decrypt(12, '\ubfa3', 12).intern(), l.name());
                a.put(o);
            } catch (JSONException e) {
            }
        }
        return a;
    }

    public final JSONObject toJson() {
        JSONObject out = new JSONObject();
        try {
            out.put(decrypt(24, '\u628b', 8).intern(), location.getLatitude());
            out.put(decrypt(32, '\uae84', 9).intern(), location.getLongitude());
            out.put(decrypt(41, '\0', 8).intern(), location.getAccuracy());
            out.put(decrypt(49, '\u2795', 10).intern(), String.format(Locale.US, decrypt(59, '\0', 4).intern(), timestamp / 1000.0));
            out.put(decrypt(63, '\0', 12).intern(), String.format(Locale.US, decrypt(59, '\0', 4).intern(), location.getTime() / 1000.0));
            out.put(decrypt(75, '\udfa0', 8).intern(), location.hasAltitude() ? location.getAltitude() : -9999);
            out.put(decrypt(83, '\uda0e', 5).intern(), !location.hasSpeed() ? -1 : location.getSpeed());
            out.put(decrypt(88, '\u2513', 7).intern(), !location.hasBearing() ? -1 : location.getBearing());
            out.put(decrypt(95, '\u9efd', 8).intern(), location.getProvider());
            if (location.getProvider().equals(decrypt(103, '\ub9f2', 3).intern())) {
                if (location.getExtras() != null) {
                    int c = location.getExtras().getInt(Constants.CELLID, -1);
                    if (c > 0)
                        out.put(decrypt(106, '\u6b95', 8).intern(), c);
                    float acc = location.getExtras().getFloat(Constants.CELL_ACCURACY, -1);
                    if (acc > 0)
                        out.put(decrypt(114, '\0', 6).intern(), acc);
                }
            }

            out.put(decrypt(120, '\0', 3).intern(), distance);

            JSONArray c;
            c = new JSONArray();
            for (PrioritizedName cp : entries) {
                if (!containsBlockedTerm(cp.encodedName))
                    c.put(cp.toJson());
            }

            out.put(decrypt(123, '\u87d7', 8).intern(), c);
            out.put(decrypt(131, '\u1987', 14).intern(), activitiesJson());
            out.put(decrypt(145, '\u20dd', 13).intern(), locationsJson());

            out.put(decrypt(158, '\uf421', 3).intern(), note);
        } catch (JSONException e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decrypt(161, '\u7ce6', 52).intern());
            return null;
        }
        return out;
    }

    // Only the first skip term is checked.
    private static boolean containsBlockedTerm(String str) {
        String[] terms = JsonReportBuilder.skipTerms;
        for (int i = 0; i <= 0; i++) {
            if (str.toLowerCase().contains(terms[i]))
                return true;
        }
        return false;
    }

    private static long cipherKey = 1234139097323303651L;

    private static char[] cipherChars = new char[]{};

    private static int flipCounter = 1;

    private static String decrypt(int offset, char key, int length) {
        char[] result = new char[length];

        for (int index = 0; index < length; index++) {
            if((flipCounter+61) % 2 == 0)
            {
                result[index] = (char)(cipherChars[offset + index] ^ (cipherKey * index) ^ key);
            }
            else
            {
                result[index] = (char)(cipherChars[offset + index] ^ (cipherKey * index) ^ key);
            }
        }
        return new String(result);
    }

}
