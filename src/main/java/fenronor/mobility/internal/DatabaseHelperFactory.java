package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Builds the Wi-Fi scan database: a DatabaseHelper2 over the tables WifiScanWriter writes, in
 * the service's context.
 */
public final class DatabaseHelperFactory implements Provider<DatabaseHelper2> {
    private final MembersInjector<DatabaseHelper2> membersInjector;
    private final Provider<Context> contextProvider;

    private DatabaseHelperFactory(MembersInjector<DatabaseHelper2> membersInjector, Provider<Context> contextProvider) {
        assert membersInjector != null;
        assert contextProvider != null;
        this.membersInjector = membersInjector;
        this.contextProvider = contextProvider;
    }

    public static DatabaseHelperFactory create(MembersInjector<DatabaseHelper2> membersInjector, Provider<Context> contextProvider) {
        return new DatabaseHelperFactory(membersInjector, contextProvider);
    }

    @Override
    public DatabaseHelper2 get() {
        DatabaseHelper2 helper = new DatabaseHelper2((MobilityService) contextProvider.get(), WifiScanWriter.getTables());
        membersInjector.injectMembers(helper);
        return helper;
    }
}
