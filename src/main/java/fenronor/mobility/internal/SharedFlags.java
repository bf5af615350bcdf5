/*
 * Reads and writes boolean flags in a SharedPreferences store, under keys produced at each call by
 * decodeKey. isFlagSet and readFlag check two keys in turn, and readFlag moves a value found only
 * under the second key into the first, then deletes the old entry. The remaining methods are plain
 * getters and setters with a fixed default. Every write uses commit, so it completes before the
 * method goes on.
 */
package fenronor.mobility.internal;

import android.content.SharedPreferences;

public final class SharedFlags {
    private static int lastIndex = 0;
    private static char[] obf = new char[]{};
    private static int obfPos = 137;
    private static boolean obfRev = true;
    private static int nextIndex = 1;
    private static boolean decodeBytes = true;

    // Decodes an obfuscated preference key through the lookup table
    private static String decodeKey(String key) {
        try {
            lastIndex = (nextIndex + 107) % 128;
            byte[] keyBytes = key.getBytes("");
            char[] table = obf;
            int offset = obfPos;
            if (decodeBytes) {
                int length = keyBytes.length;
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    // Key bytes are read back to front; adding 127 makes each signed byte a table
                    // index (byte -127 gives 0, byte 127 gives 254), and the offset is then
                    // subtracted from the table entry.
                    chars[i] = (char) (table[keyBytes[length - 1 - i] + 127] - offset);
                }
                return new String(chars);
            }
            if (obfRev) {
                lastIndex = (nextIndex + 61) % 128;
                int length = ((Object[]) null).length;
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    chars[i] = (char) (table[((char[]) null)[length - 1 - i] - 127] - offset);
                }
                return new String(chars);
            }
            int length = ((Object[]) null).length;
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                nextIndex = (lastIndex + 91) % 128;
                chars[i] = (char) (table[((int[]) null)[length - 1 - i] - 127] - offset);
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, checked exceptions included.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static boolean isFlagSet(SharedPreferences prefs) {
        // Null preferences count as the flag being unset.
        if (prefs == null) {
            nextIndex = ((lastIndex + 115) % 128);
            return false;
        }
        // A stored value under the first key wins; otherwise the result is the inverse of the
        // second key's value, or true when neither key exists.
        if (prefs.contains(decodeKey("").intern())) {
            return prefs.getBoolean(decodeKey("").intern(), false);
        }
        if (!prefs.contains(decodeKey("").intern())) {
            return true;
        }
        return !prefs.getBoolean(decodeKey("").intern(), false);
    }

    public static boolean readFlag(SharedPreferences prefs) {
        // Once the first key exists, any leftover second-key entry is deleted before its value is
        // returned.
        if (prefs.contains(decodeKey("").intern())) {
            removeLegacyFlag(prefs);
            return prefs.getBoolean(decodeKey("").intern(), false);
        } else if (prefs.contains(decodeKey("").intern())) {
            lastIndex = (nextIndex + 57) % 128;
            boolean migratedFlag;
            // The stored value is inverted on migration: true becomes false and false becomes
            // true.
            if (prefs.getBoolean(decodeKey("").intern(), true)) {
                migratedFlag = false;
            } else {
                nextIndex = (lastIndex + 119) % 128;
                migratedFlag = true;
            }
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(decodeKey("").intern(), migratedFlag);
            // commit writes synchronously, so the final getBoolean sees the migrated value.
            ed.commit();
            removeLegacyFlag(prefs);
        } else {
            // With neither key present, the flag starts as true.
            SharedPreferences.Editor ed2 = prefs.edit();
            ed2.putBoolean(decodeKey("").intern(), true);
            ed2.commit();
        }
        return prefs.getBoolean(decodeKey("").intern(), false);
    }

    private static void removeLegacyFlag(SharedPreferences prefs) {
        // Edits only when the key exists, so no empty commit is made.
        if (prefs.contains(decodeKey("").intern())) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.remove(decodeKey("").intern());
            ed.commit();
        }
    }

    public static boolean getFlag(SharedPreferences prefs) {
        return prefs.getBoolean(decodeKey("").intern(), false);
    }

    public static void setFlag(SharedPreferences prefs, boolean bond) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(decodeKey("").intern(), bond);
        ed.commit();
    }

    public static boolean getFlagDefaultTrue(SharedPreferences prefs) {
        // Unlike getFlag, a missing entry reads as true here.
        return prefs.getBoolean(decodeKey("").intern(), true);
    }

    public static void putFlag(SharedPreferences prefs, boolean bond) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(decodeKey("").intern(), bond);
        ed.commit();
    }
}
