/*
 * Signs a string with a private key and returns the signature as URL-safe Base64. sign converts
 * the data to bytes, gets a key from loadPrivateKey, signs, and encodes the result. loadPrivateKey
 * rebuilds the key from PKCS#8 Base64 text. Both methods get their charset, algorithm names and
 * key text through decryptString. If anything fails in either method, the error is logged and null
 * is returned.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RequestSigner {

    /**
     * Mixed into every character that decryptString produces.
     */
    private static long stringKey = 8134481216605200284L;
    private static int branchSelector = 1;

    public static String sign(String data) {
        try {
            byte[] dataBytes = data.getBytes(decryptString("").intern());
            Signature signature = Signature.getInstance(decryptString("").intern());
            signature.initSign(loadPrivateKey());
            signature.update(dataBytes);
            byte[] digitalSignature = signature.sign();
            // The output has no padding or line breaks and uses - and _ instead of + and /, so it
            // can go into a URL or header without escaping.
            return Base64.encodeToString(digitalSignature, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                    decryptString("").intern(),
                    decryptString("").intern());
        }
        return null;
    }

    private static PrivateKey loadPrivateKey() {
        try {
            StringBuilder privateKeyPemBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new StringReader(decryptString("").intern()));
            String line;
            // Line breaks are dropped so the joined text decodes as one Base64 string.
            while ((line = bufferedReader.readLine()) != null) {
                privateKeyPemBuilder.append(line);
            }
            byte[] pkcs8Encoded = Base64.decode(privateKeyPemBuilder.toString(), Base64.NO_PADDING);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(pkcs8Encoded);
            KeyFactory keyFactory = KeyFactory.getInstance(decryptString("").intern());
            return keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        } catch (Exception e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                    decryptString("").intern(),
                    decryptString("").intern());
            return null;
        }
    }

    // First char is the seed; each following char is XORed with its index times the seed and the key.
    private static String decryptString(String encrypted) {
        char[] chars;
        // Both branches build the same array, so branchSelector never changes the result.
        switch ((branchSelector + 99) % 2 != 0 ? 12 : 79) {
            case 79:
                chars = encrypted.toCharArray();
                break;
            default:
                chars = encrypted.toCharArray();
                break;
        }
        char seed = chars[0];
        char[] decrypted = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            // The XOR is done as a long and then cut to the low 16 bits; for example, with seed 2
            // the character at index 3 is XORed with 6 and with the key.
            decrypted[i - 1] = (char) (chars[i] ^ i * seed ^ stringKey);
        }
        return new String(decrypted);
    }

}
