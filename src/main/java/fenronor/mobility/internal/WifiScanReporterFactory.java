/*
 * Provider that builds a new WifiScanReporter on each get call. Each call takes the writer, event
 * logger, scan limits and clock from its four providers at that moment, so whether those objects
 * are shared depends on the providers.
 */
package fenronor.mobility.internal;

import javax.inject.Provider;

/**
 * Builds the WifiScanReporter.
 */
public final class WifiScanReporterFactory implements Provider<WifiScanReporter> {
    private final Provider<WifiScanWriter> writerProvider;
    private final Provider<EventLogger> loggerProvider;
    private final Provider<ScanConfig> limitsProvider;
    private final Provider<Clock> clockProvider;

    private WifiScanReporterFactory(Provider<WifiScanWriter> writerProvider, Provider<EventLogger> loggerProvider,
            Provider<ScanConfig> limitsProvider, Provider<Clock> clockProvider) {
        // Null checks happen only with assertions enabled.
        assert writerProvider != null && loggerProvider != null && limitsProvider != null && clockProvider != null;
        this.writerProvider = writerProvider;
        this.loggerProvider = loggerProvider;
        this.limitsProvider = limitsProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * The constructor is private, so create is the entry point.
     */
    public static WifiScanReporterFactory create(Provider<WifiScanWriter> writerProvider, Provider<EventLogger> loggerProvider,
            Provider<ScanConfig> limitsProvider, Provider<Clock> clockProvider) {
        return new WifiScanReporterFactory(writerProvider, loggerProvider, limitsProvider, clockProvider);
    }

    @Override
    public WifiScanReporter get() {
        // The providers are called in argument order: writer, logger, limits, clock.
        return new WifiScanReporter(writerProvider.get(), loggerProvider.get(), limitsProvider.get(), clockProvider.get());
    }
}
