/*
 * Supplies a ScanNotifier for dependency injection. The factory holds providers for the
 * SyncManager, the ScanUploadListener list, the ReportUploader and the EventLogger; each get call
 * reads all four at that moment and passes them to a new notifier. The constructor is private and
 * reached only through create, and its null checks are assert statements that run only when
 * assertions are enabled.
 */
package fenronor.mobility.internal;

import java.util.List;

import javax.inject.Provider;

/**
 * Builds the ScanNotifier.
 */
public final class ScanNotifierFactory implements Provider<ScanNotifier> {
    private final Provider<SyncManager> syncManagerProvider;
    /**
     * The list provider is read on every get, so each notifier receives whatever list that
     * provider returns then.
     */
    private final Provider<List<ScanUploadListener>> listenersProvider;
    private final Provider<ReportUploader> uploaderProvider;
    private final Provider<EventLogger> loggerProvider;

    private ScanNotifierFactory(Provider<SyncManager> syncManagerProvider, Provider<List<ScanUploadListener>> listenersProvider,
            Provider<ReportUploader> uploaderProvider, Provider<EventLogger> loggerProvider) {
        assert syncManagerProvider != null && listenersProvider != null && uploaderProvider != null && loggerProvider != null;
        this.syncManagerProvider = syncManagerProvider;
        this.listenersProvider = listenersProvider;
        this.uploaderProvider = uploaderProvider;
        this.loggerProvider = loggerProvider;
    }

    public static ScanNotifierFactory create(Provider<SyncManager> syncManagerProvider, Provider<List<ScanUploadListener>> listenersProvider,
            Provider<ReportUploader> uploaderProvider, Provider<EventLogger> loggerProvider) {
        return new ScanNotifierFactory(syncManagerProvider, listenersProvider, uploaderProvider, loggerProvider);
    }

    @Override
    public ScanNotifier get() {
        // A fresh notifier per call; nothing is cached, so two calls can give notifiers with
        // different listener lists.
        return new ScanNotifier(syncManagerProvider.get(), listenersProvider.get(), uploaderProvider.get(), loggerProvider.get());
    }
}
