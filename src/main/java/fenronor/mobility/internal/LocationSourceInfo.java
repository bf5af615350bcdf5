package fenronor.mobility.internal;

/**
 * What the service tells the place tracker about where its fixes come from. The tracker only
 * keeps it; the status report that read it (StatusReporter) is out of the build.
 */
public final class LocationSourceInfo {
}
