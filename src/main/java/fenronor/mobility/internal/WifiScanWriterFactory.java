package fenronor.mobility.internal;

import app.crypto.EE;

public final class WifiScanWriterFactory implements EE {
	private static boolean assertionsDisabled = !WifiScanWriterFactory.class.desiredAssertionStatus();
	private final EE<DatabaseHelper3> helperProvider;
	private final LocationReporterFactory scanSource;
	private final EE<ReportUploader> wifiProvider;
	private final EE<Logger> reporterProvider;
	private final EE<Settings2> configProvider;
	private final EE<ScanConfig> limitsProvider;

	@Override
	public final Object get() {
		return new DatabaseExporter(this.helperProvider.get(), (LocationReporter) this.scanSource.get(), this.wifiProvider.get(), this.reporterProvider.get(), this.configProvider.get(), this.limitsProvider.get());
	}

	private WifiScanWriterFactory(EE helperProvider, LocationReporterFactory scanSource, EE wifiProvider, EE reporterProvider, EE configProvider, EE limitsProvider) {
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

	public static WifiScanWriterFactory create(EE helperProvider, LocationReporterFactory scanSource, EE wifiProvider, EE reporterProvider, EE configProvider, EE limitsProvider) {
		return new WifiScanWriterFactory(helperProvider, scanSource, wifiProvider, reporterProvider, configProvider, limitsProvider);
	}
}
