/*
 * Copies persisted values from a SettingsStore into the fields of a ServiceConfig and into the
 * LocationTracker singleton. Every lookup key is rebuilt by decode from a slice of one shared char
 * table. loadSettings reads numbers and flags through the store's typed getters, each with its own
 * fallback, and reads text straight from the store's properties with an empty or decoded fallback.
 * It also rebuilds up to five Location objects, each from four stored values. The static
 * initializer sets the table and cipher key when the class loads, before any call can reach
 * decode.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.usersleepdetection.UserSleepDetection;

import android.location.Location;

public final class SettingsLoader2 {
    /**
     * Mixed into every decoded character as index times this value, so the same table character
     * decodes differently at each position; at index 0 this term is zero.
     */
    private static long cipherKey;
    /**
     * Holds the characters of all keys back to back; each key is the slice starting at its offset
     * with its length, so the first key spans 0 to 12 and the next begins at 13.
     */
    private static char[] encoded;
    private static int flowCounter;
    private static int flowRemainder;

    static {
        // Runs once at class initialization, so the table and key exist before loadSettings or any
        // other caller reaches decode.
        initStrings();
        flowCounter = 0;
        flowRemainder = 1;
    }

    /**
     * Both arguments must be non-null. Reads happen in a fixed order and each assignment
     * overwrites the config field, except that a stored location whose latitude or longitude is
     * absent leaves that location field with whatever value it already held. A key missing from
     * the store yields the default given beside it.
     */
    public static void loadSettings(ServiceConfig serviceConfig, SettingsStore store) {
        serviceConfig.firstStoredLong = store.getLong(decode(0, '\u6791', 13).intern(), 0L);
        String textKey = decode(13, '\ue209', 12).intern();
        // Text values bypass the typed getters and go to the underlying properties; an absent key
        // gives null there, which is replaced by an empty string, so this field is never null
        // after loading.
        serviceConfig.firstStoredText = store.properties.getProperty(textKey) == null ? "" : store.properties.getProperty(textKey);
        serviceConfig.firstStoredFlag = store.getBoolean(decode(25, '\0', 19).intern(), false);
        serviceConfig.trackerStartTime = store.getLong(decode(44, '\0', 22).intern(), 0L);
        // The tracker singleton is updated in place rather than through the config; its start time
        // copies the value read just above, so the read of trackerStartTime must stay before the
        // assignment of startedAt.
        LocationTracker.getInstance().fresh = store.getBoolean(decode(66, '\0', 35).intern(), false);
        LocationTracker.getInstance().startedAt = serviceConfig.trackerStartTime;
        // A coordinate of -1000 marks a location that was never stored
        float floatValue = store.getFloat(decode(101, '\0', 26).intern(), -1000.0f).floatValue();
        float floatValue2 = store.getFloat(decode(127, '\0', 27).intern(), -1000.0f).floatValue();
        // Accuracy falls back to -1 and the fix time to 0; these defaults only matter when both
        // coordinates are present, so a location saved without accuracy comes back with accuracy
        // -1.
        float floatValue3 = store.getFloat(decode(154, '\0', 26).intern(), -1.0f).floatValue();
        long j = store.getLong(decode(180, '\0', 27).intern(), 0L);
        // A Location is built only when both latitude and longitude differ from the -1000 default,
        // compared exactly as floats. For example, latitude 48.1 with longitude still -1000
        // creates nothing, and firstStoredLocation keeps its earlier value.
        if (floatValue != -1000.0f) {
            int i0 = flowCounter + 31;
            flowRemainder = i0 % 128;
            if (floatValue2 != -1000.0f) {
                // All five locations reuse the provider name decoded from the 8-character slice at
                // 207. Each coordinate is widened from float to double when set, so it keeps only
                // float precision.
                Location location = new Location(decode(207, '\0', 8).intern());
                serviceConfig.firstStoredLocation = location;
                location.setLatitude(floatValue);
                serviceConfig.firstStoredLocation.setLongitude(floatValue2);
                serviceConfig.firstStoredLocation.setAccuracy(floatValue3);
                serviceConfig.firstStoredLocation.setTime(j);
            }
        }
        // The second location follows the same rule as the first: it is built only when both of
        // its coordinates are present, and otherwise its field is left untouched.
        float floatValue4 = store.getFloat(decode(215, '\0', 19).intern(), -1000.0f).floatValue();
        float floatValue5 = store.getFloat(decode(234, '\0', 20).intern(), -1000.0f).floatValue();
        float floatValue6 = store.getFloat(decode(254, '\u7924', 19).intern(), -1.0f).floatValue();
        long j2 = store.getLong(decode(273, '\u39a6', 20).intern(), 0L);
        if (floatValue4 != -1000.0f) {
            int i = flowCounter + 21;
            flowRemainder = i % 128;
            if (floatValue5 != -1000.0f) {
                Location location2 = new Location(decode(207, '\0', 8).intern());
                serviceConfig.secondStoredLocation = location2;
                location2.setLatitude(floatValue4);
                serviceConfig.secondStoredLocation.setLongitude(floatValue5);
                serviceConfig.secondStoredLocation.setAccuracy(floatValue6);
                serviceConfig.secondStoredLocation.setTime(j2);
            }
        }
        // The third location follows the same rule, read from its own four keys.
        float floatValue7 = store.getFloat(decode(293, '\u5504', 18).intern(), -1000.0f).floatValue();
        float floatValue8 = store.getFloat(decode(311, '\uc6d9', 19).intern(), -1000.0f).floatValue();
        float floatValue9 = store.getFloat(decode(330, '\0', 18).intern(), -1.0f).floatValue();
        long j3 = store.getLong(decode(348, '\ud4b2', 19).intern(), 0L);
        if (floatValue7 != -1000.0f) {
            int i2 = flowRemainder + 77;
            flowCounter = i2 % 128;
            if (floatValue8 != -1000.0f) {
                Location location3 = new Location(decode(207, '\0', 8).intern());
                serviceConfig.thirdStoredLocation = location3;
                location3.setLatitude(floatValue7);
                serviceConfig.thirdStoredLocation.setLongitude(floatValue8);
                serviceConfig.thirdStoredLocation.setAccuracy(floatValue9);
                serviceConfig.thirdStoredLocation.setTime(j3);
            }
        }
        // The fourth location follows the same rule.
        float floatValue10 = store.getFloat(decode(367, '\0', 24).intern(), -1000.0f).floatValue();
        float floatValue11 = store.getFloat(decode(391, '\0', 25).intern(), -1000.0f).floatValue();
        float floatValue12 = store.getFloat(decode(416, '\0', 24).intern(), -1.0f).floatValue();
        long j4 = store.getLong(decode(440, '\0', 25).intern(), 0L);
        if (floatValue10 != -1000.0f) {
            int i3 = flowCounter + 83;
            flowRemainder = i3 % 128;
            if (floatValue11 != -1000.0f) {
                Location location4 = new Location(decode(207, '\0', 8).intern());
                serviceConfig.fourthStoredLocation = location4;
                location4.setLatitude(floatValue10);
                serviceConfig.fourthStoredLocation.setLongitude(floatValue11);
                serviceConfig.fourthStoredLocation.setAccuracy(floatValue12);
                serviceConfig.fourthStoredLocation.setTime(j4);
            }
        }
        // The fifth location follows the same rule. It is the last location read; everything after
        // it is scalar or text.
        float floatValue13 = store.getFloat(decode(465, '\0', 24).intern(), -1000.0f).floatValue();
        float floatValue14 = store.getFloat(decode(489, '\0', 25).intern(), -1000.0f).floatValue();
        float floatValue15 = store.getFloat(decode(514, '\0', 24).intern(), -1.0f).floatValue();
        long j5 = store.getLong(decode(538, '\uff0b', 25).intern(), 0L);
        if (floatValue13 != -1000.0f) {
            int i4 = flowCounter + 31;
            flowRemainder = i4 % 128;
            if (floatValue14 != -1000.0f) {
                Location location5 = new Location(decode(207, '\0', 8).intern());
                serviceConfig.fifthStoredLocation = location5;
                location5.setLatitude(floatValue13);
                serviceConfig.fifthStoredLocation.setLongitude(floatValue14);
                serviceConfig.fifthStoredLocation.setAccuracy(floatValue15);
                serviceConfig.fifthStoredLocation.setTime(j5);
            }
        }
        // From here each field takes its default when its key is absent. Most defaults are 0,
        // false or an empty string; the exceptions are noted where they occur.
        serviceConfig.secondStoredLong = store.getLong(decode(563, '\0', 27).intern(), 0L);
        serviceConfig.thirdStoredLong = store.getLong(decode(590, '\uadad', 13).intern(), 0L);
        serviceConfig.firstStoredInt = store.getInt(decode(603, '\uc269', 26).intern(), 0);
        serviceConfig.fourthStoredLong = store.getLong(decode(629, '\u8c55', 34).intern(), 0L);
        String intern = decode(663, '\0', 14).intern();
        serviceConfig.secondStoredText = store.properties.getProperty(intern) == null ? "" : store.properties.getProperty(intern);
        serviceConfig.storedDouble = store.getDouble(decode(677, '\0', 22).intern(), 0.0d).doubleValue();
        // These three ints fall back to -1 rather than 0, so a reader can tell a missing value
        // from a stored zero.
        serviceConfig.secondStoredInt = store.getInt(decode(699, '\0', 17).intern(), -1);
        serviceConfig.thirdStoredInt = store.getInt(decode(716, '\uc977', 22).intern(), -1);
        serviceConfig.fourthStoredInt = store.getInt(decode(738, '\0', 8).intern(), -1);
        serviceConfig.firstStoredFloat = store.getFloat(decode(746, '\u0fb2', 13).intern(), 0.0f).floatValue();
        // This float alone falls back to -1; the other floats in this group fall back to 0.
        serviceConfig.secondStoredFloat = store.getFloat(decode(759, '\uf124', 21).intern(), -1.0f).floatValue();
        serviceConfig.thirdStoredFloat = store.getFloat(decode(780, '\0', 21).intern(), 0.0f).floatValue();
        serviceConfig.fourthStoredFloat = store.getFloat(decode(801, '\u61c1', 25).intern(), 0.0f).floatValue();
        serviceConfig.fifthStoredInt = store.getInt(decode(826, '\0', 21).intern(), 0);
        serviceConfig.sixthStoredInt = store.getInt(decode(847, '\0', 16).intern(), 0);
        serviceConfig.fifthStoredLong = store.getLong(decode(863, '\ud72d', 17).intern(), 0L);
        serviceConfig.secondStoredFlag = store.getBoolean(decode(880, '\0', 12).intern(), false);
        serviceConfig.thirdStoredFlag = store.getBoolean(decode(892, '\ud3de', 15).intern(), false);
        serviceConfig.fourthStoredFlag = store.getBoolean(decode(907, '\u0708', 16).intern(), false);
        serviceConfig.fifthStoredFlag = store.getBoolean(decode(923, '\0', 24).intern(), false);
        serviceConfig.sixthStoredFlag = store.getBoolean(decode(947, '\0', 22).intern(), false);
        String intern2 = decode(969, '\0', 16).intern();
        String intern3 = decode(985, '\ua356', 17).intern();
        // Unlike most text fields, a missing value here falls back to a second decoded string
        // rather than to an empty one.
        serviceConfig.thirdStoredText = store.properties.getProperty(intern2) == null ? intern3 : store.properties.getProperty(intern2);
        serviceConfig.seventhStoredFlag = store.getBoolean(decode(1002, '\u72d0', 19).intern(), false);
        String intern4 = decode(1021, '\0', 16).intern();
        String intern5 = decode(1037, '\0', 6).intern();
        // Another text field whose fallback is a decoded 6-character string.
        serviceConfig.fourthStoredText = store.properties.getProperty(intern4) == null ? intern5 : store.properties.getProperty(intern4);
        serviceConfig.eighthStoredFlag = store.getBoolean(decode(1043, '\0', 19).intern(), false);
        serviceConfig.ninthStoredFlag = store.getBoolean(decode(1062, '\u8e41', 21).intern(), false);
        serviceConfig.tenthStoredFlag = store.getBoolean(decode(1083, '\0', 22).intern(), false);
        serviceConfig.eleventhStoredFlag = store.getBoolean(decode(1105, '\0', 23).intern(), false);
        serviceConfig.twelfthStoredFlag = store.getBoolean(decode(1128, '\u21b7', 20).intern(), false);
        serviceConfig.thirteenthStoredFlag = store.getBoolean(decode(1148, '\0', 22).intern(), false);
        // Non-zero fallbacks: 6 for seventhStoredInt and 10 for eighthStoredInt.
        serviceConfig.seventhStoredInt = store.getInt(decode(1170, '\u9096', 14).intern(), 6);
        serviceConfig.eighthStoredInt = store.getInt(decode(1184, '\u156c', 12).intern(), 10);
        serviceConfig.fourteenthStoredFlag = store.getBoolean(decode(1196, '\0', 10).intern(), false);
        serviceConfig.sixthStoredLong = store.getLong(decode(1206, '\0', 13).intern(), 0L);
        serviceConfig.fifteenthStoredFlag = store.getBoolean(decode(1219, '\0', 17).intern(), false);
        serviceConfig.sixteenthStoredFlag = store.getBoolean(decode(1236, '\ub9b6', 18).intern(), false);
        String intern6 = decode(1254, '\u6521', 15).intern();
        serviceConfig.fifthStoredText = store.properties.getProperty(intern6) == null ? "" : store.properties.getProperty(intern6);
        String intern7 = decode(1269, '\ua542', 11).intern();
        serviceConfig.sixthStoredText = store.properties.getProperty(intern7) == null ? "" : store.properties.getProperty(intern7);
        serviceConfig.seventeenthStoredFlag = store.getBoolean(decode(1280, '\0', 14).intern(), false);
        serviceConfig.eighteenthStoredFlag = store.getBoolean(decode(1294, '\udf20', 15).intern(), false);
        serviceConfig.nineteenthStoredFlag = store.getBoolean(decode(1309, '\u9af9', 16).intern(), false);
        serviceConfig.twentiethStoredFlag = store.getBoolean(decode(1325, '\0', 16).intern(), false);
        serviceConfig.twentyFirstStoredFlag = store.getBoolean(decode(1341, '\uba58', 16).intern(), false);
        serviceConfig.twentySecondStoredFlag = store.getBoolean(decode(1357, '\ubae2', 20).intern(), false);
        String intern8 = decode(1377, '\0', 10).intern();
        serviceConfig.seventhStoredText = store.properties.getProperty(intern8) == null ? "" : store.properties.getProperty(intern8);
        String intern9 = decode(1387, '\0', 17).intern();
        serviceConfig.eighthStoredText = store.properties.getProperty(intern9) == null ? "" : store.properties.getProperty(intern9);
        String intern10 = decode(1404, '\0', 14).intern();
        serviceConfig.ninthStoredText = store.properties.getProperty(intern10) == null ? "" : store.properties.getProperty(intern10);
        serviceConfig.twentyThirdStoredFlag = store.getBoolean(decode(1418, '\udd7b', 9).intern(), false);
        // Several longs in this block have non-zero fallbacks, such as 15, 100, 24, 60, 30, 120,
        // 50, 10 and 3600. A missing key yields that number, not 0.
        serviceConfig.seventhStoredLong = store.getLong(decode(1427, '\u9878', 17).intern(), 15L);
        serviceConfig.eighthStoredLong = store.getLong(decode(1444, '\0', 17).intern(), 100L);
        serviceConfig.ninthStoredLong = store.getLong(decode(1461, '\0', 23).intern(), 100L);
        serviceConfig.tenthStoredLong = store.getLong(decode(1484, '\u96cd', 18).intern(), 0L);
        serviceConfig.eleventhStoredLong = store.getLong(decode(1502, '\u1e70', 16).intern(), 24L);
        serviceConfig.twelfthStoredLong = store.getLong(decode(1518, '\0', 22).intern(), 15L);
        serviceConfig.thirteenthStoredLong = store.getLong(decode(1540, '\0', 20).intern(), 15L);
        serviceConfig.fourteenthStoredLong = store.getLong(decode(1560, '\0', 17).intern(), 15L);
        serviceConfig.fifteenthStoredLong = store.getLong(decode(1577, '\u4798', 18).intern(), 60L);
        serviceConfig.sixteenthStoredLong = store.getLong(decode(1595, '\u3906', 19).intern(), 30L);
        serviceConfig.seventeenthStoredLong = store.getLong(decode(1614, '\0', 24).intern(), 120L);
        serviceConfig.eighteenthStoredLong = store.getLong(decode(1638, '\u3a22', 24).intern(), 50L);
        serviceConfig.nineteenthStoredLong = store.getLong(decode(1662, '\ued44', 21).intern(), 0L);
        // ninthStoredInt falls back to 5.
        serviceConfig.ninthStoredInt = store.getInt(decode(1683, '\0', 19).intern(), 5);
        serviceConfig.twentiethStoredLong = store.getLong(decode(1702, '\0', 22).intern(), 10L);
        serviceConfig.twentyFirstStoredLong = store.getLong(decode(1724, '\uff07', 20).intern(), 3600L);
        serviceConfig.twentySecondStoredLong = store.getLong(decode(1744, '\u6c8e', 27).intern(), 0L);
        String intern11 = decode(1771, '\u31a3', 15).intern();
        serviceConfig.tenthStoredText = store.properties.getProperty(intern11) == null ? "" : store.properties.getProperty(intern11);
        serviceConfig.twentyThirdStoredLong = store.getLong(decode(1786, '\0', 26).intern(), 0L);
        serviceConfig.twentyFourthStoredLong = store.getLong(decode(1812, '\0', 26).intern(), 0L);
        serviceConfig.twentyFifthStoredLong = store.getLong(decode(1838, '\0', 22).intern(), 0L);
        serviceConfig.twentySixthStoredLong = store.getLong(decode(1860, '\0', 23).intern(), 0L);
        serviceConfig.twentySeventhStoredLong = store.getLong(decode(1883, '\0', 27).intern(), 0L);
        serviceConfig.twentyEighthStoredLong = store.getLong(decode(1910, '\0', 32).intern(), 0L);
        serviceConfig.twentyNinthStoredLong = store.getLong(decode(1942, '\0', 25).intern(), 0L);
        serviceConfig.thirtiethStoredLong = store.getLong(decode(1967, '\u7b74', 25).intern(), 0L);
        serviceConfig.thirtyFirstStoredLong = store.getLong(decode(1992, '\0', 34).intern(), 0L);
        serviceConfig.thirtySecondStoredLong = store.getLong(decode(2026, '\ucf88', 12).intern(), 0L);
        // There is no default here. A null result passes the cast and leaves userSleepStateInfo
        // null. An object of another type makes the cast throw ClassCastException, which stops
        // loading and leaves every later field unassigned.
        serviceConfig.userSleepStateInfo = (UserSleepDetection.UserSleepStateInfo) store.getObject(decode(2038, '\0', 22).intern());
        serviceConfig.tenthStoredInt = store.getInt(decode(2060, '\0', 20).intern(), 0);
        serviceConfig.twentyFourthStoredFlag = store.getBoolean(decode(2080, '\0', 18).intern(), false);
        serviceConfig.thirtyThirdStoredLong = store.getLong(decode(2098, '\uce70', 16).intern(), 0L);
        serviceConfig.thirtyFourthStoredLong = store.getLong(decode(2114, '\uc144', 14).intern(), 0L);
        serviceConfig.thirtyFifthStoredLong = store.getLong(decode(2128, '\u2538', 28).intern(), 0L);
        serviceConfig.thirtySixthStoredLong = store.getLong(decode(2156, '\0', 39).intern(), 0L);
        serviceConfig.thirtySeventhStoredLong = store.getLong(decode(2195, '\0', 26).intern(), 0L);
        String intern12 = decode(2221, '\0', 25).intern();
        // The parser always receives a string, the empty string when the key is absent, never
        // null.
        serviceConfig.parsedStoredText = MobilityService.parseStoredText(store.properties.getProperty(intern12) == null ? "" : store.properties.getProperty(intern12));
        String intern13 = decode(2246, '\uf6e9', 14).intern();
        String intern14 = decode(2260, '\ueee8', 2).intern();
        // The final text field falls back to a decoded 2-character string when its key is absent.
        serviceConfig.eleventhStoredText = store.properties.getProperty(intern13) == null ? intern14 : store.properties.getProperty(intern13);
    }

    // Decodes a string of the given length from the encoded table.
    private static String decode(int offset, char mask, int length) {
        // Each output character is the table character XOR index times cipherKey XOR mask, cut to
        // its low 16 bits by the cast to char. With mask '\0', character 0 equals encoded[offset]
        // unchanged, because both other terms are zero.
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int step = flowRemainder + 93;
            flowCounter = step % 128;
            // Reads encoded[offset] through encoded[offset + length - 1]; offset plus length must
            // not exceed the table length, or the read throws ArrayIndexOutOfBoundsException. The
            // char XOR long expression is computed as a long before the casts narrow it.
            chars[index] = (char) (int) (encoded[offset + index] ^ index * cipherKey ^ mask);
            index++;
        }
        // A new String is built on every call; callers intern it so repeated keys resolve to one
        // shared instance.
        return new String(chars);
    }

    /**
     * Called only from the static initializer. It must assign both the table and the key before
     * any decode call.
     */
    private static void initStrings() {
        encoded = new char[]{};
        cipherKey = -2385060785511132726L;
    }
}
