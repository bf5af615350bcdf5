/*
 * A Provider that builds a fresh WifiScanWriter on every get(). It reads each of the four
 * dependencies from its own provider at that moment. Instances come only from create, since the
 * constructor is private.
 */
package fenronor.mobility.internal;

import javax.inject.Provider;

/**
 * Builds the WifiScanWriter from the database, the log, the service's answers and the store limits.
 */
public final class WifiScanWriterFactory implements Provider<WifiScanWriter> {
    private final Provider<WifiScanDatabase> helperProvider;
    private final Provider<EventLogger> loggerProvider;
    private final Provider<ResourceProvider> configProvider;
    private final Provider<ScanConfig> limitsProvider;

    private WifiScanWriterFactory(Provider<WifiScanDatabase> helperProvider, Provider<EventLogger> loggerProvider,
            Provider<ResourceProvider> configProvider, Provider<ScanConfig> limitsProvider) {
        // This null check runs only when assertions are enabled; otherwise a null provider fails
        // later, at get().
        assert helperProvider != null && loggerProvider != null && configProvider != null && limitsProvider != null;
        this.helperProvider = helperProvider;
        this.loggerProvider = loggerProvider;
        this.configProvider = configProvider;
        this.limitsProvider = limitsProvider;
    }

    public static WifiScanWriterFactory create(Provider<WifiScanDatabase> helperProvider, Provider<EventLogger> loggerProvider,
            Provider<ResourceProvider> configProvider, Provider<ScanConfig> limitsProvider) {
        return new WifiScanWriterFactory(helperProvider, loggerProvider, configProvider, limitsProvider);
    }

    @Override
    public WifiScanWriter get() {
        // Each call builds a new writer, so sharing a single instance is left to the code that
        // holds this provider.
        return new WifiScanWriter(helperProvider.get(), loggerProvider.get(), configProvider.get(), limitsProvider.get());
    }
}
