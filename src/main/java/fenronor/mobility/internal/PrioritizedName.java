/*
 * Pairs a URL-encoded place name with a second name and an integer priority. Instances are ordered
 * by priority and exported as a delimited string or a three-field JSONObject. Errors go to
 * SdkLogger instead of being thrown, so encodedName stays null if encoding fails.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrioritizedName implements Comparable {

    @Override
    public final int compareTo(Object prioritizedName) {
        // Orders by priority alone, so entries with equal priority compare as 0 even when their
        // names differ. A non-PrioritizedName argument throws ClassCastException.
        if (((PrioritizedName) prioritizedName).priority == priority)
            return 0;
        else if (((PrioritizedName) prioritizedName).priority < priority)
            return 1;
        else
            return -1;
    }

    String encodedName;
    private String name;
    private int priority;

    public PrioritizedName(String placeName, String str, int prio) {
        try {
            // Only placeName is encoded. str is stored as given.
            encodedName = URLEncoder.encode(placeName, decrypt(0, '\0', 5).intern());
        } catch (UnsupportedEncodingException e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decrypt(5, '\0', 20).intern());
        }
        name = str;
        priority = prio;
    }

    @Override
    public final String toString() {
        return encodedName+decrypt(25, '\0', 1).intern()+name+decrypt(25, '\0', 1).intern()+priority;
    }

    public final JSONObject toJson()
    {
        JSONObject out = new JSONObject();
        try {
            out.put(decrypt(26, '\u07a4', 4).intern(), encodedName);
            out.put(decrypt(30, '\0', 5).intern(), name);
            out.put(decrypt(35, '\0', 5).intern(), priority);
        } catch (JSONException e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decrypt(40, '\0', 40).intern());
        }

        return out;
    }

    private static long cipherKey = -802137897028318254L;

    private static char[] cipherChars = new char[]{};

    private static String decrypt(int offset, char key, int length) {
        char[] result = new char[length];

        for (int index = 0; index < length; index++)
            result[index] = (char)(cipherChars[offset + index] ^ (cipherKey * index) ^ key);

        return new String(result);
    }

}
