/*
 * Zone configuration variant of ConfigStore: it supplies the preference name, takes each group's
 * key from one string field, parses entries with ZoneRule.fromJson and reports ConfigType.ZONES
 * with the ZONES_CONFIG server address. Its string constants come from decrypt.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.userprofile.config.ConfigType;
import fenronor.pd.service.util.ServerAddresses;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfigStore extends ConfigStore {
    private static int decodeCounterD = 0;
    private static int decodeCounterB = 163;
    private static int decodeCounterA = 1;

    public ServerConfigStore(
            MobilityService service,
            ServiceResourceProvider settings,
            SyncManager syncManager,
            boolean enabled)
    {
        super(service, settings, syncManager, decrypt("", 10, 238, 10, true).intern(), enabled );
    }

    @Override
    public final String getGroupKey( JSONObject groupJson) throws JSONException {
        return groupJson.getString(decrypt("", 3, 259, 2, false).intern());
    }

    @Override
    public final ConfigEntry parseEntry( JSONObject entryJson) {
        return ZoneRule.fromJson(entryJson);
    }

    @Override
    public final ConfigType getConfigType() {
        return ConfigType.ZONES;
    }

    @Override
    public final ServerAddresses getServerAddresses() {
        return ServerAddresses.ZONES_CONFIG;
    }

    // Decodes an obfuscated string: shifts each char, rotates by mod and optionally reverses.
    private static String decrypt(String input, int textLength, int decryptionKey, int mod, boolean reverseText) {
        int i = decodeCounterD;
        int i2 = i + 25;
        decodeCounterA = i2 % 128;
        char[] cipherTextArray = input.toCharArray();
        char[] cipherTextArray0 = cipherTextArray;
        int index = -1;
        char[] outArray = new char[textLength];
        while (true) {
            if (index + 1 < textLength) {
                outArray[index + 1] = (char) (decryptionKey + cipherTextArray0[index + 1] - decodeCounterB);
                index += 1;
            } else {
                if (mod > 0) {
                    int i5 = decodeCounterD + 71;
                    decodeCounterA = i5 % 128;
                    if (i5 % 2 != 0) {
                    }
                    char[] tempArray1 = new char[textLength];
                    System.arraycopy(outArray, 0, tempArray1, 0, textLength);
                    // The rotation moves the first mod chars to the end: with textLength 4 and mod
                    // 1, "abcd" becomes "bcda".
                    System.arraycopy(tempArray1, 0, outArray, textLength - mod, mod);
                    System.arraycopy(tempArray1, mod, outArray, 0, textLength - mod);
                }
                if (reverseText) {
                    int i9 = decodeCounterA + 123;
                    decodeCounterD = i9 % 128;
                    if (i9 % 2 != 0) {
                    }
                    char[] tempArray = new char[textLength];
                    index = 0;
                    while (index < textLength) {
                        // Reversal maps position index to textLength − 1 − index, so "bcda"
                        // becomes "adcb".
                        tempArray[index] = outArray[(textLength - index) - 1];
                        index += 1;
                    }
                    return new String(tempArray);
                }
                return new String(outArray);
            }
        }
    }
}
