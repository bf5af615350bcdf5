/*
 * Supplies a ReportUploader for dependency injection. The factory keeps one provider per
 * constructor argument, and each get call pulls the context, scan database, logger and resource
 * provider from those providers at that moment and builds a new uploader from them.
 */
package fenronor.mobility.internal;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds the ReportUploader.
 */
public final class ReportUploaderFactory implements Provider<ReportUploader> {
    private final Provider<Context> contextProvider;
    private final Provider<WifiScanDatabase> helperProvider;
    private final Provider<EventLogger> loggerProvider;
    private final Provider<ResourceProvider> resourcesProvider;

    private ReportUploaderFactory(Provider<Context> contextProvider, Provider<WifiScanDatabase> helperProvider,
            Provider<EventLogger> loggerProvider, Provider<ResourceProvider> resourcesProvider) {
        // Checked only when assertions are enabled; otherwise a null provider is stored and fails
        // later, inside get.
        assert contextProvider != null && helperProvider != null && loggerProvider != null && resourcesProvider != null;
        this.contextProvider = contextProvider;
        this.helperProvider = helperProvider;
        this.loggerProvider = loggerProvider;
        this.resourcesProvider = resourcesProvider;
    }

    /**
     * The constructor is private, so this static method is the only way to obtain a factory.
     */
    public static ReportUploaderFactory create(Provider<Context> contextProvider, Provider<WifiScanDatabase> helperProvider,
            Provider<EventLogger> loggerProvider, Provider<ResourceProvider> resourcesProvider) {
        return new ReportUploaderFactory(contextProvider, helperProvider, loggerProvider, resourcesProvider);
    }

    @Override
    public ReportUploader get() {
        // A fresh ReportUploader is built on every call, so two calls never share one instance
        // through this factory.
        return new ReportUploader(contextProvider.get(), helperProvider.get(), loggerProvider.get(), resourcesProvider.get());
    }
}
