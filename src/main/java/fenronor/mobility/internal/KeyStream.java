package fenronor.mobility.internal;

/**
 * Decoding helper of the SDK's hidden strings (advances the key state per character). Hidden
 * strings are not decoded in this build: every call throws.
 */
public final class KeyStream {

    public static void advance(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
