package fenronor.mobility.internal;

/**
 * Decoding helper of the SDK's hidden strings. Hidden strings are not decoded in this build:
 * every call throws.
 */
public final class KeyMixer {

    public static void mix(char[] key, char[] seed, int index) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
