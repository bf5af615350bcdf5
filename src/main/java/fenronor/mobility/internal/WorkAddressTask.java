/*
 * Receives the reverse-geocoding result for a work point and records it on the owning
 * LocationCache. LocationCache.setWorkPoint starts the task. The superclass performs the lookup
 * for the coordinates given at construction. onPostExecute drops null results, and results for a
 * work point cleared to -1000 in the meantime. Otherwise it stores the address in workAddress,
 * logs it and commits it, serialized, to the cache's preferences.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.reversegeocoding.GeoAddress;

final class WorkAddressTask extends LocationFetchTask {

    WorkAddressTask(LocationCache owner, double lat, double lon) {
        super(lat, lon);
        this.owner = owner;
    }

    private LocationCache owner;

    @Override
    protected final void onPostExecute(GeoAddress result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }

        if (owner.getWorkPoint().getLat() == -1000) {
            return;
        }
        
        owner.workAddress = result;
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GEOCODING, decodeString("", 39, 140, 1).intern(), result);
        owner.prefs.edit().putString(decodeString("", 14, 118, 3).intern(), SerialUtils.serialize(result)).commit();
    }

    private  static int offset = 44;

    // Shifts each character, rotates the result and returns it reversed.
    private static String decodeString(String input, int length, int factor, int flagFactor) {
        // Reads length characters from input, so input must hold at least that many.
        char[] inputChars = input.toCharArray();
        char[] output = new char[length];
        int flagOne = 0;
        while (flagOne < length) {
            // Each character becomes factor plus the input character minus offset, truncated to 16
            // bits; for example, factor 140 and input 65 give 161.
            output[flagOne] = (char) (factor + inputChars[flagOne]);
            output[flagOne] -= offset;
            flagOne++;
        }
        // For flagFactor above zero, the first flagFactor characters move to the end, so length 5
        // with flagFactor 2 turns abcde into cdeab. The reversal below then gives baedc.
        if (flagFactor > 0) {
            int flagTwo = 0;
            char[] temp = new char[length];
            System.arraycopy(output, flagTwo, temp, flagTwo, length);
            System.arraycopy(temp, flagTwo, output, length - flagFactor, flagFactor);
            System.arraycopy(temp, flagFactor, output, flagTwo, length - flagFactor);
        }
        char[] result = new char[length];
        int flagFour = 0;
        while (flagFour < length) {
            result[flagFour] = output[length - flagFour - 1];
            flagFour++;
        }
        return new String(result);
    }
}
