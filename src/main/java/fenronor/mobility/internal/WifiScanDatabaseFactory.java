/*
 * Provider that makes a new WifiScanDatabase on each get. It casts the context provider's value to
 * MobilityService, passes in the table list from WifiScanWriter.getTables, and lets the members
 * injector fill the helper's injected fields before returning it.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Builds the Wi-Fi scan database: a WifiScanDatabase over the tables WifiScanWriter writes, in
 * the service's context.
 */
public final class WifiScanDatabaseFactory implements Provider<WifiScanDatabase> {
    private final MembersInjector<WifiScanDatabase> membersInjector;
    private final Provider<Context> contextProvider;

    private WifiScanDatabaseFactory(MembersInjector<WifiScanDatabase> membersInjector, Provider<Context> contextProvider) {
        // These checks run only when assertions are enabled.
        assert membersInjector != null;
        assert contextProvider != null;
        this.membersInjector = membersInjector;
        this.contextProvider = contextProvider;
    }

    /**
     * The constructor is private, so create is the only way to build this factory.
     */
    public static WifiScanDatabaseFactory create(MembersInjector<WifiScanDatabase> membersInjector, Provider<Context> contextProvider) {
        return new WifiScanDatabaseFactory(membersInjector, contextProvider);
    }

    @Override
    public WifiScanDatabase get() {
        // Throws ClassCastException if the provided Context is not a MobilityService.
        WifiScanDatabase helper = new WifiScanDatabase((MobilityService) contextProvider.get(), WifiScanWriter.getTables());
        membersInjector.injectMembers(helper);
        return helper;
    }
}
