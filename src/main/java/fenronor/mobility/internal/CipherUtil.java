package fenronor.mobility.internal;

/**
 * Decoding helper of the SDK's hidden strings. Hidden strings are not decoded in this build:
 * every call throws.
 */
public final class CipherUtil {

    public static void scramble(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static void advance(char[] state, char[] key, int index) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
