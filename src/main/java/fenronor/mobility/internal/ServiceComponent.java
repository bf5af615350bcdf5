/*
 * Wires the scanning service's dependency graph from a Builder that carries an AppModule, then
 * fills a MobilityService's members. The constructor creates every provider in dependency order,
 * because each factory captures the Provider objects handed to it. Most providers are wrapped in
 * Dagger's DoubleCheck, which builds their value lazily on first get and then returns that same
 * instance. The module's objects feed the database, writer, reporter, exporter, uploader, notifier
 * and controller, and all of these meet in LocationDispatcherFactory. injectMembers passes the
 * service to the members injector built from that dispatcher factory.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;

import java.util.List;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ServiceComponent implements ServiceInjector {
  private Provider<ScanController> scanControllerProvider;

  private Provider<Context> contextProvider;

  private Provider<List<ScanListener>> scanListenerListProvider;

  private Provider<ScanConfig> scanConfigProvider;

  /**
   * Not wrapped in DoubleCheck, unlike most providers here, so it is not memoized by this
   * component.
   */
  private ExporterInputFactory exporterInputFactory;

  private Provider<SyncManager> syncManagerProvider;

  private Provider<EventLogger> eventLoggerProvider;

  private Provider<ResourceProvider> resourceProviderProvider;

  private LocationDispatcherFactory locationDispatcherFactory;

  private ServiceMembersInjector serviceMembersInjector;

  private Provider<WifiScanDatabase> databaseHelperProvider;

  private Provider<WifiScanWriter> wifiScanWriterProvider;

  private Provider<WifiScanReporter> wifiScanReporterProvider;

  private Provider<Clock> clockProvider;

  private Provider<List<ScanUploadListener>> scanUploadListenerListProvider;

  private Provider<DatabaseExporter> databaseExporterProvider;

  private Provider<ReportUploader> reportUploaderProvider;

  private Provider<ScanNotifier> scanNotifierProvider;

  /**
   * The extra byte only sets this public constructor apart from the private one. Callers outside
   * must go through it.
   */
  public ServiceComponent(Builder builder, byte unused) {
    this(builder);
  }

  @SuppressWarnings("unchecked")
  private ServiceComponent(Builder builder) {
    assert builder != null;
    // Every module-backed factory reads builder.appModule, so it must be set before construction.
    // The factories shown here reject null only when assertions are enabled.
    contextProvider = DoubleCheck.provider(ContextProvider.create(builder.appModule));

    databaseHelperProvider =
        DoubleCheck.provider(WifiScanDatabaseFactory.create(MembersInjectors.noOp(), contextProvider));

    eventLoggerProvider = DoubleCheck.provider(DecodingProvider.create(builder.appModule));

    resourceProviderProvider = DoubleCheck.provider(ResourceProviderFactory.create(builder.appModule));

    scanConfigProvider = DoubleCheck.provider(ScanConfigProvider.create(builder.appModule));

    // Relies on the database, logger, resource and config providers already being assigned. Moving
    // this line above them would pass nulls into the factory.
    wifiScanWriterProvider = DoubleCheck.provider(WifiScanWriterFactory.create(databaseHelperProvider, eventLoggerProvider, resourceProviderProvider, scanConfigProvider));

    clockProvider = DoubleCheck.provider(DataProvider.of(builder.appModule));

    wifiScanReporterProvider = DoubleCheck.provider(WifiScanReporterFactory.create(wifiScanWriterProvider, eventLoggerProvider, scanConfigProvider, clockProvider));

    scanListenerListProvider = DoubleCheck.provider(ScanListenerListProvider.create(builder.appModule, wifiScanReporterProvider));

    syncManagerProvider = DoubleCheck.provider(SyncManagerProvider.create(builder.appModule));

    // This factory and locationDispatcherFactory stay unwrapped. Whatever they produce is not
    // cached by this component.
    exporterInputFactory = ExporterInputFactory.create(resourceProviderProvider);

    reportUploaderProvider = DoubleCheck.provider(ReportUploaderFactory.create(contextProvider, databaseHelperProvider, eventLoggerProvider, resourceProviderProvider));

    databaseExporterProvider =
        DoubleCheck.provider(DatabaseExporterFactory.create(databaseHelperProvider, exporterInputFactory, reportUploaderProvider, eventLoggerProvider, resourceProviderProvider, scanConfigProvider));

    scanUploadListenerListProvider = DoubleCheck.provider(ScanUploadListenerListProvider.create(builder.appModule, databaseExporterProvider));

    // The notifier and the controller below both take syncManagerProvider and
    // reportUploaderProvider through shared DoubleCheck wrappers, so they see the same instances
    // as the exporter.
    scanNotifierProvider = DoubleCheck.provider(ScanNotifierFactory.create(syncManagerProvider, scanUploadListenerListProvider, reportUploaderProvider, eventLoggerProvider));

    scanControllerProvider = DoubleCheck.provider(ScanControllerFactory.create(syncManagerProvider, scanNotifierProvider));

    locationDispatcherFactory = LocationDispatcherFactory.create(databaseHelperProvider, scanListenerListProvider, scanControllerProvider);

    // Built last, because it needs the dispatcher factory and, through it, every provider above.
    serviceMembersInjector = ServiceMembersInjector.create(locationDispatcherFactory);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectMembers(MobilityService service) {
    serviceMembersInjector.injectMembers(service);
  }

  public static final class Builder {
    private static int[] keyData = {};
    private static int flowState = 1;
    /**
     * A public field that callers set directly. The component has no setter or check for it.
     */
    public AppModule appModule;

    Builder(byte unused) {
      this();
    }

    private Builder() {}

    /**
     * Reads the first six ints in pairs. Each pair is split into four 16-bit chars, decrypted as
     * one block, and copied into the 12-char result. Index 0 fills result 0 to 3, index 2 fills 4
     * to 7, index 4 fills 8 to 11, and index 6 returns. The input needs at least six entries.
     */
    public static String decode(int[] encoded) {
      char[] chars = new char[4];
      char[] result = new char[12];
      // Works on a copy, so any change decryptBlock makes to the key array leaves keyData
      // untouched for the next call.
      int[] key = ((int[]) keyData.clone());
      int index = 0;
      while (true) {
        switch (index < 6 ? 0 : 1) {
          default:
            {
              return new String(result, 0, 12);
            }
          case 0:
            {
              if ((flowState + 93) % 2 != 0) {}
              chars[0] = (char) (encoded[index] >>> 16);
              chars[1] = (char) encoded[index];
              chars[2] = (char) (encoded[index + 1] >>> 16);
              chars[3] = (char) encoded[index + 1];
              BlowfishCipher.decryptBlock(chars, key);
              result[index << 1] = chars[0];
              result[(index << 1) + 1] = chars[1];
              result[(index << 1) + 2] = chars[2];
              result[(index << 1) + 3] = chars[3];
            }
            index += 2;
        }
      }
    }
  }
}
