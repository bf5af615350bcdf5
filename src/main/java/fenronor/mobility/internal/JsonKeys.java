package fenronor.mobility.internal;

/**
 * Decoding helper of the SDK's hidden strings (mixes the two key blocks for the next character).
 * Hidden strings are not decoded in this build: every call throws.
 */
public final class JsonKeys {

    public static void mixKeys(char[] keyA, char[] keyB, int index) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
