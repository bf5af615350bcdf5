/*
 * Supplies a ScanController for dependency injection. Each get call pulls the SyncManager and
 * ScanNotifier from their providers at that moment and builds a new controller, so every instance
 * it returns carries its own scheduled flag.
 */
package fenronor.mobility.internal;

import javax.inject.Provider;

/**
 * Builds the ScanController.
 */
public final class ScanControllerFactory implements Provider<ScanController> {
    private final Provider<SyncManager> syncManagerProvider;
    private final Provider<ScanNotifier> notifierProvider;

    private ScanControllerFactory(Provider<SyncManager> syncManagerProvider, Provider<ScanNotifier> notifierProvider) {
        // Only enforced when assertions are enabled.
        assert syncManagerProvider != null && notifierProvider != null;
        this.syncManagerProvider = syncManagerProvider;
        this.notifierProvider = notifierProvider;
    }

    public static ScanControllerFactory create(Provider<SyncManager> syncManagerProvider, Provider<ScanNotifier> notifierProvider) {
        return new ScanControllerFactory(syncManagerProvider, notifierProvider);
    }

    @Override
    public ScanController get() {
        return new ScanController(syncManagerProvider.get(), notifierProvider.get());
    }
}
