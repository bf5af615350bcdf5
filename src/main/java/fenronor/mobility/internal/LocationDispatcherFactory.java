package fenronor.mobility.internal;

import java.util.List;

import javax.inject.Provider;

/**
 * Builds a LocationDispatcher (unscoped; ServiceMembersInjector hands the service a lazy one).
 */
public final class LocationDispatcherFactory implements Provider<LocationDispatcher> {
    private final Provider<WifiScanDatabase> helperProvider;
    private final Provider<List<ScanListener>> listenersProvider;
    private final Provider<ScanController> controllerProvider;

    private LocationDispatcherFactory(Provider<WifiScanDatabase> helperProvider, Provider<List<ScanListener>> listenersProvider,
            Provider<ScanController> controllerProvider) {
        assert helperProvider != null && listenersProvider != null && controllerProvider != null;
        this.helperProvider = helperProvider;
        this.listenersProvider = listenersProvider;
        this.controllerProvider = controllerProvider;
    }

    public static LocationDispatcherFactory create(Provider<WifiScanDatabase> helperProvider, Provider<List<ScanListener>> listenersProvider,
            Provider<ScanController> controllerProvider) {
        return new LocationDispatcherFactory(helperProvider, listenersProvider, controllerProvider);
    }

    @Override
    public LocationDispatcher get() {
        return new LocationDispatcher(helperProvider.get(), listenersProvider.get(), controllerProvider.get());
    }
}
