/*
 * Helpers for Android SDK code: they turn a Bundle into text, convert Serializable objects to and
 * from Base64 strings, run work on the main thread, read a file stream into a String and check a
 * permission. Every fixed piece of text these helpers use, such as separators, brackets and log
 * messages, is built at run time by unscramble from the alphabet table and grid width set in the
 * static block. No other shared state exists.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SerialUtils {

    /**
     * Lookup table for unscramble, read as a grid that is alphabetSize characters wide.
     */
    private static char[] alphabet;
    /**
     * Grid width. With 6, a char code of 14 sits at row 14 / 6 = 2 and column 14 % 6 = 2.
     */
    private static char alphabetSize;

    static {
        alphabet = "".toCharArray();
        alphabetSize = 6;
    }

    /**
     * Returns null for a null bundle. Otherwise each entry becomes key, a separator and the value
     * through string concatenation, so a null value prints as "null". The entries are then joined
     * and wrapped in an opening and a closing piece of text.
     */
    public static String bundleToString(Bundle bundle) {

        if (bundle != null) {
            List<String> stringList = new ArrayList<>(bundle.keySet().size());
            for (String key : bundle.keySet()) {
                stringList.add(key + unscramble("", 4, (byte) 98).intern() + bundle.get(key));
            }
            StringBuilder builder = new StringBuilder();
            builder.append(unscramble("", 1, (byte) 69).intern())
                    .append(TextUtils.join(unscramble("", 1, (byte) 62).intern(), stringList))
                    .append(unscramble("", 1, (byte) 74).intern());
            return builder.toString();
        }

        return null;
    }

    /**
     * Writes the object with Java serialization and Base64-encodes the bytes with flag 0
     * (DEFAULT), which inserts line breaks. Any Throwable is logged and gives null, for example
     * when a field is not serializable.
     */
    public static String serialize(Serializable serializable) {
        if (serializable == null) {
            return null;
        }

        ByteArrayOutputStream bo = null;
        ObjectOutputStream so = null;
        try {
            bo = new ByteArrayOutputStream();
            so = new ObjectOutputStream(bo);
            so.writeObject(serializable);
            return Base64.encodeToString(bo.toByteArray(), 0);
        } catch (Throwable e) {
            SdkLogger.getInstance().log(
                    ServiceLoggingSettings.LogType.ERROR,
                    unscramble("", 36, (byte) 61).intern(),
                    e.getMessage());
        } finally {
            try {
                if (so != null) {
                    so.close();
                }
                if (bo != null) {
                    bo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reverses serialize. Base64.decode runs outside the try, so input that is not valid Base64
     * throws IllegalArgumentException to the caller. A failed read or a failed cast to
     * Serializable is logged and gives null.
     */
    public static Serializable deserialize(String serial) {
        if (serial == null) {
            return null;
        }
        byte[] data = Base64.decode(serial, 0);
        Serializable o = null;

        ByteArrayInputStream bi = null;
        ObjectInputStream si = null;
        try {
            bi = new ByteArrayInputStream(data);
            si = new ObjectInputStream(bi);
            o = (Serializable) si.readObject();
        } catch (Exception e) {
            SdkLogger.getInstance().log(
                    ServiceLoggingSettings.LogType.ERROR,
                    unscramble("", 36, (byte) 72).intern(),
                    e.getMessage());
        } finally {
            try {
                if (bi != null) {
                    bi.close();
                }
                if (si != null) {
                    si.close();
                }
            } catch (Exception e) {
                SdkLogger.getInstance().log(
                        ServiceLoggingSettings.LogType.ERROR,
                        unscramble("", 36, (byte) 72).intern(),
                        e.getMessage());
            }
        }
        return o;
    }

    /**
     * On the main looper the task runs before this returns. On any other thread it is only posted,
     * so it runs later and the caller must not expect it to have finished.
     */
    public static void runOnMainThread(Runnable task) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Reads in 1024-char chunks with the platform default charset until read returns -1. The
     * stream is not closed here, so the caller still owns it.
     */
    public static String readStream(FileInputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        Reader reader = new InputStreamReader(inputStream);
        char[] buffer = new char[1024];
        int read;
        try {
            while ((read = reader.read(buffer)) > 0) {
                builder.append(String.copyValueOf(buffer, 0, read));
            }
        } catch (IOException e) {
            // An I/O error discards any partial text and gives an empty string.
            return "";
        }

        return builder.toString();
    }

    /**
     * Any exception, including a null context, is reported as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Builds a string of exactly size chars from coded, which must hold at least size chars. Chars
     * are handled in pairs, and each char code is taken as a grid position (row = code / base,
     * column = code % base).
     */
    private static String unscramble(String coded, int size, byte espilon) {
        char[] chars = coded.toCharArray();
        char[] ab = alphabet;
        char base = (char) alphabetSize;
        char[] out = new char[size];

        if (size % 2 == 0) { // even length,
            //so 2 chars (0 to length - 1, inclusive) are replaced at a time
        } else {
            // The index is decremented first, so the last char is shifted down by espilon and
            // excluded from the pair loop.
            out[--size] = (char) (chars[size] - espilon);
        }
        if (size <= 1) {
            return new String(out);
        }
        for (int i = 0; i < size; i += 2) {
            char a = chars[i];
            char b = chars[i + 1];
            char av;
            if (a != b) {
                int row_a = a / base;
                int col_a = a % base;
                int row_b = b / base;
                int col_b = b % base;
                if (col_a != col_b) {
                    if (row_a != row_b) { // different columns, different rows
                        // Rectangle case: the two columns are swapped. With base 6, a=7 (row 1,
                        // col 1) and b=14 (row 2, col 2) become ab[8] and ab[13].
                        av = ab[row_a * base + col_b];
                        b = ab[row_b * base + col_a];
                        a = av;
                    } else { // different columns, but same row
                        // Same row: each char moves one column left, and column 0 wraps to column
                        // 5.
                        int col_a2 = (col_a + base - 1) % base;
                        int col_b2 = (col_b + base - 1) % base;
                        a = ab[row_a * base + col_a2];
                        b = ab[row_b * base + col_b2];
                    }
                } else { // same column, different rows
                    // Same column: each char moves one row up, wrapping the same way.
                    int row_a2 = (row_a + base - 1) % base;
                    int row_b2 = (row_b + base - 1) % base;
                    a = ab[row_a2 * base + col_a];
                    b = ab[row_b2 * base + col_b];
                }
            } else {
                // Identical pairs skip the table and are only shifted down by espilon.
                a = (char) (a - espilon);
                b = (char) (b - espilon);
            }
            out[i] = a;
            out[i + 1] = b;
        }
        return new String(out);
    }

}
