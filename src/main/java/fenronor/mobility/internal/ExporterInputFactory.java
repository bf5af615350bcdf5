package fenronor.mobility.internal;

import javax.inject.Provider;

/**
 * Builds a LocationReporter, the DatabaseExporter's input (unscoped: a new one each time).
 */
public final class ExporterInputFactory implements Provider<LocationReporter> {
    private final Provider<ResourceProvider> resourcesProvider;

    private ExporterInputFactory(Provider<ResourceProvider> resourcesProvider) {
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    public static ExporterInputFactory create(Provider<ResourceProvider> resourcesProvider) {
        return new ExporterInputFactory(resourcesProvider);
    }

    @Override
    public LocationReporter get() {
        return new LocationReporter(resourcesProvider.get());
    }
}
