package fenronor.mobility.internal;

import javax.inject.Provider;

public final class DatabaseExporterFactory implements Provider {
	private static boolean assertionsDisabled = !DatabaseExporterFactory.class.desiredAssertionStatus();
	private final Provider<WifiScanDatabase> helperProvider;
	private final ExporterInputFactory scanSource;
	private final Provider<ReportUploader> wifiProvider;
	private final Provider<EventLogger> reporterProvider;
	private final Provider<ResourceProvider> configProvider;
	private final Provider<ScanConfig> limitsProvider;

	@Override
	public final Object get() {
		return new DatabaseExporter(this.helperProvider.get(), (LocationReporter) this.scanSource.get(), this.wifiProvider.get(), this.reporterProvider.get(), this.configProvider.get(), this.limitsProvider.get());
	}

	private DatabaseExporterFactory(Provider helperProvider, ExporterInputFactory scanSource, Provider wifiProvider, Provider reporterProvider, Provider configProvider, Provider limitsProvider) {
		if (assertionsDisabled || helperProvider != null) {
			this.helperProvider = helperProvider;
			if (assertionsDisabled || scanSource != null) {
				this.scanSource = scanSource;
				if (assertionsDisabled || wifiProvider != null) {
					this.wifiProvider = wifiProvider;
					if (assertionsDisabled || reporterProvider != null) {
						this.reporterProvider = reporterProvider;
						if (assertionsDisabled || configProvider != null) {
							this.configProvider = configProvider;
							if (assertionsDisabled || limitsProvider != null) {
								this.limitsProvider = limitsProvider;
								return;
							}
							throw new AssertionError();
						}
						throw new AssertionError();
					}
					throw new AssertionError();
				}
				throw new AssertionError();
			}
			throw new AssertionError();
		}
		throw new AssertionError();
	}

	public static DatabaseExporterFactory create(Provider helperProvider, ExporterInputFactory scanSource, Provider wifiProvider, Provider reporterProvider, Provider configProvider, Provider limitsProvider) {
		return new DatabaseExporterFactory(helperProvider, scanSource, wifiProvider, reporterProvider, configProvider, limitsProvider);
	}
}
