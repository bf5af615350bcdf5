package fenronor.mobility.internal;

/**
 * Decoding helper of the SDK's hidden strings. Hidden strings are not decoded in this build:
 * every call throws.
 */
public final class CharPairCipher {

    public static void decipherPair(char[] pair, char first, char second, char third, char fourth) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static void decrypt(char[] pair, char first, char second, char third, char fourth) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static void decode(char[] pair, char[] table, int width, int height, int offset) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
