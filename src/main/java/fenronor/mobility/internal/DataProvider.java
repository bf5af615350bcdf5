package fenronor.mobility.internal;

import javax.inject.Provider;

/**
 * Provides the injection graph's clock, from AppModule.
 */
public final class DataProvider implements Provider<Clock> {
    private final AppModule appModule;

    private DataProvider(AppModule appModule) {
        assert appModule != null;
        this.appModule = appModule;
    }

    public static DataProvider of(AppModule appModule) {
        return new DataProvider(appModule);
    }

    @Override
    public Clock get() {
        return appModule.getClock();
    }
}
