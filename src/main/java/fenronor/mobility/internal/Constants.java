package fenronor.mobility.internal;

/**
 * Keys of the extras a network fix carries: the cell id and the cell's accuracy, which the
 * location reports copy. The keys are hidden strings, and hidden strings are not decoded in
 * this build.
 */
public final class Constants {
    public static final String CELLID = decode("").intern();
    public static final String CELL_ACCURACY = decode("").intern();

    // Hidden strings are not decoded in this build.
    private static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
