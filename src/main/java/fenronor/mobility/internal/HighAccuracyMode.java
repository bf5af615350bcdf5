package fenronor.mobility.internal;

/**
 * The POI work mode of the fine report levels, the twin of LowPowerMode with a shorter distance
 * between fetches. Its name is a hidden string, as LowPowerMode's is; hidden strings are not
 * decoded in this build.
 */
public final class HighAccuracyMode extends WorkModeBase {
    protected HighAccuracyMode() {
        super(50, decode("").intern());
    }

    // Hidden strings are not decoded in this build.
    private static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
