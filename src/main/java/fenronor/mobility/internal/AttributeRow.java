package fenronor.mobility.internal;

/**
 * One row of the app store as the user profile reads it: an app's package name and its category.
 * The projection names the store's two columns in that order; they are hidden strings, and hidden
 * strings are not decoded in this build.
 */
public final class AttributeRow {
    public static String[] projection = { decode("").intern(), decode("").intern() };

    public String packageName;
    public String category;

    // Hidden strings are not decoded in this build.
    private static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
