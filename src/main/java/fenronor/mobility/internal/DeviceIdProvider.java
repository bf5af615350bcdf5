/*
 * Builds a per-device identifier once, at construction. The constructor pairs the context with a
 * DeviceIdKeys instance, and loadDeviceId reads a secure setting through that instance's context.
 * When the setting has a value, deviceId is a decoded prefix followed by it; otherwise both fields
 * take a random id kept in private SharedPreferences, so the same id returns on later runs. The
 * static decode helper produces the keys and names used along the way.
 */
package fenronor.mobility.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Unique identifier per device. 
 */

public final class DeviceIdProvider {
    /**
     * Holds null until loadDeviceId runs; both of its branches assign it.
     */
    public String deviceId = null;
    public String androidId = "";

    public DeviceIdProvider(ContextWrapper contextWrapper) {
        this(contextWrapper, new DeviceIdKeys(contextWrapper));
    }

    /**
     * settingsKeys must be assigned before loadDeviceId, which reads its context.
     */
    private DeviceIdProvider(ContextWrapper contextWrapper, DeviceIdKeys settingsKeys) {
        this.settingsKeys = settingsKeys;
        loadDeviceId(contextWrapper);
    }

    /**
     * Uses the Android id from the secure settings if present, otherwise a stored random id.
     */
    private void loadDeviceId(ContextWrapper contextWrapper) {
        ContentResolver contentResolver = settingsKeys.context.getContentResolver();
        // The settings key is decoded pair by pair; its first character holds the key length
        char[] encoded = "".toCharArray();
        // Decoding walks two characters at a time and reads encoded[i + 1], so the encoded text
        // must have an even length.
        char[] decoded = new char[encoded.length];
        char[] pair = new char[2];
        for (int i = 0; i < encoded.length; i += 2) {
            pair[0] = encoded[i];
            pair[1] = encoded[i + 1];
            CharPairCipher.decode(pair, DeviceIdKeys.keyTable, DeviceIdKeys.keyWidth, DeviceIdKeys.keyHeight, DeviceIdKeys.keyOffset);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // The first decoded character gives the count of following characters that form the key,
        // so it must not exceed the decoded length minus one.
        char keyLength = decoded[0];
        androidId = Settings.Secure.getString(contentResolver, new String(decoded, 1, keyLength).intern());
        // Settings.Secure.getString returns null when the setting is absent, which selects the
        // stored-id fallback.
        if (androidId != null) {
            deviceId = decode("", 16, 153, 12, true).intern() + androidId;
        } else {
            int next = seed + 21;
            round = next % 128;
            androidId = getOrCreateUuid(contextWrapper);
            deviceId = androidId;
        }
    }

    /**
     * Returns the stored id if present; otherwise it generates a UUID, strips the characters
     * matched by the decoded pattern, and commits the result synchronously so later calls return
     * the same value.
     */
    private static String getOrCreateUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(decode("", 6, 199, 4, false).intern(), Context.MODE_PRIVATE);
        String uuid = preferences.getString(decode("", 2, 207, 2, false).intern(), null);
        if (uuid != null) {
            return uuid;
        } else {
            uuid = UUID.randomUUID().toString().replaceAll(decode("", 1, 150, 1, true).intern(), "");
            preferences.edit().putString(decode("", 2, 207, 2, false).intern(), uuid).commit();
            return uuid;
        }
    }

    private DeviceIdKeys settingsKeys;
    private static int keyShift = 105;
    private static int seed = 0;
    private static int round = 1;

    /**
     * Decodes an encoded string: shifts every character, then optionally rotates and reverses the result.
     */
    private static String decode(String input, int length, int offset, int rotation, boolean reverse) {
        int next = seed + 111;
        round = next % 128;
        char[] source = input.toCharArray();
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            next = round + 75;
            seed = next % 128;
            // Each output character is the source character plus offset minus keyShift; for
            // example, 'A' (65) + 153 - 105 gives 113.
            result[i] = (char) (offset + source[i]);
            result[i] -= keyShift;
        }
        if (rotation > 0) {
            next = seed + 85;
            round = next % 128;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            // Moves the first rotation characters to the end: "abcd" with rotation 1 becomes
            // "bcda". This requires rotation to be at most length.
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        // Reversal runs after rotation, so "bcda" becomes "adcb".
        if (reverse) {
            next = round + 1;
            seed = next % 128;
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = result[length - i - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

}
