/*
 * Makes a deep copy of a user property by writing it through Java object serialization into an
 * in-memory buffer and reading it straight back, so the copy shares no mutable state with the
 * original. Failures in either direction are logged and yield null.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userprofile.UserProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class PropertyCloner {
    private static long decryptKey = -109426490297131234L;

    // Deep-copies the property by serializing and deserializing it
    public static Object cloneProperty(UserProperty property) {
        // Stays null if writing or reading throws, so callers must handle a null copy.
        Object obj = null;
        try {
            ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(memoryBuffer);
            objStream.writeObject(property);
            // Flushing and closing before toByteArray puts all buffered block data into the buffer
            // the reader sees.
            objStream.flush();
            objStream.close();
            obj = new ObjectInputStream(new ByteArrayInputStream(memoryBuffer.toByteArray())).readObject();
        } catch (IOException ioException) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString("").intern());
        } catch (ClassNotFoundException e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString("").intern());
        }
        return obj;
    }

    private static String decodeString(String in) {
        char[] inChars = in.toCharArray();
        char[] outChars = CharCipher.transform(decryptKey, inChars);
        // The first four transformed chars act as a repeating mask and are cut from the result;
        // each later char is XORed with one of them, chosen by i % 4, and with the key times its
        // position past the mask.
        for (int i = 4; i < outChars.length; i++) {
            outChars[i] = (char) ((outChars[i] ^ outChars[i % 4]) ^ ((i - 4) * decryptKey));
        }
        return new String(outChars, 4, outChars.length - 4);
    }
}
