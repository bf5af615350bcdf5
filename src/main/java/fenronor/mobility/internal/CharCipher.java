package fenronor.mobility.internal;

/**
 * Decoding helper of the SDK's hidden strings. Hidden strings are not decoded in this build:
 * every call throws.
 */
public final class CharCipher {

    public static char[] transform(long key, char[] chars) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
