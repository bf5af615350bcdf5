package fenronor.mobility.internal;

/**
 * Decoding helper of the SDK's hidden strings (deciphers a pair of characters with four keys).
 * Hidden strings are not decoded in this build: every call throws.
 */
public final class PairCipher {

    public static void decrypt(char[] pair, char first, char second, char third, char fourth) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static void decode(char[] pair, char first, char second, char third, char fourth) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
