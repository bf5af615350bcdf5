/*
 * Keeps one POI object and a density value in a private shared-preferences file of the service.
 * Both are loaded in the constructor and written back by save(). The POI is stored as the string
 * SerialUtils produces. The file name and the keys come from decode, which runs
 * CharCipher.transform with the class key. It then XORs each char from index 4 on with one of the
 * first four chars and a multiple of the key, and returns only the chars after those four. The
 * static counters change on each decode call but do not affect the returned string.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.poi.POI;

import android.content.Context;
import android.content.SharedPreferences;

public final class PoiPreferences {

    private static long key = 5733565445256278473L;
    private static int flowState = 0;
    private static int flowSeed = 1;

    private SharedPreferences prefs;
    POI poi = null;
    float density = 0;
    
    public PoiPreferences(MobilityService service) {
        prefs = service.getSharedPreferences(decode("").intern(), Context.MODE_PRIVATE);
        poi = (POI) SerialUtils.deserialize(prefs.getString(decode("").intern(), null));
        // Density falls back to 0 when no value has been stored yet.
        density = prefs.getFloat(decode("").intern(), 0);
    }

    final void save() {
        // A non-null poi takes case 20 and writes both values. A null poi takes case 25 and writes
        // only a null string.
        switch(poi != null ? 20 : 25) {
        case 20: default:
            {
                String json = SerialUtils.serialize(poi);
                // Each value gets its own synchronous commit, and the boolean results are ignored.
                // If the second commit fails, the new POI is saved alongside the old density.
                prefs.edit().putString(decode("").intern(), json).commit();
                // write density
                prefs.edit().putFloat(decode("").intern(), density).commit();
                break;
            }
        case 25:
            {
                int next = flowSeed + 67;
                flowState = next % 128;
                if (next % 2 != 0) {}
                // On Android, putString with a null value removes the key, so the stored POI is
                // cleared and the density entry is left as it was.
                prefs.edit().putString(decode("").intern(), null).commit();
                break;
            }
        }
    }

    private static String decode(String s) {
        int next = flowSeed + 67;
        flowState = next % 128;
        char[] m = CharCipher.transform(key, s.toCharArray());
        int index = 4;
        while (true) 
        {
            if (index >= m.length)
            {
                return new String(m, 4, m.length - 4);
            }
            int step = flowState + 13;
            flowSeed = step % 128;
            m[index] = (char) (m[index] ^ m[index % 4] ^ (index - 4) * key);
            ++index;
        }
    }
}
