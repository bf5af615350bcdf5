package fenronor.mobility.internal;

/**
 * Terms that keep a place name out of a report's JSON (NearbyPlacesReport checks the first). The
 * terms are hidden strings, and hidden strings are not decoded in this build.
 */
public final class JsonReportBuilder {
    public static String[] skipTerms = { decode("").intern() };

    // Hidden strings are not decoded in this build.
    private static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
