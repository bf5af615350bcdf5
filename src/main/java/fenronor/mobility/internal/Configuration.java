package fenronor.mobility.internal;

/**
 * The tracker's configuration: the source name under which its manager starts it. The SDK hides
 * that name, and this build does not decode it, so no source matches it.
 */
public final class Configuration {
    public static String managerSourceString;
}
