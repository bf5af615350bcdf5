package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;

import java.util.List;

import app.crypto.EB;
import app.crypto.EE;
import app.crypto.Ex;

public final class ServiceComponent implements ServiceInjector {
  private EE<ScanController> scanControllerProvider;

  private EE<Context> contextProvider;

  private EE<List<ScanListener>> scanListenerListProvider;

  private EE<ScanConfig> scanConfigProvider;

  private ExporterInputFactory exporterInputFactory;

  private EE<SyncManager> syncManagerProvider;

  private EE<EventLogger> eventLoggerProvider;

  private EE<ResourceProvider> resourceProviderProvider;

  private LocationDispatcherFactory locationDispatcherFactory;

  private ServiceMembersInjector serviceMembersInjector;

  private EE<DatabaseHelper3> databaseHelperProvider;

  private EE<WifiScanWriter> wifiScanWriterProvider;

  private EE<WifiScanReporter> wifiScanReporterProvider;

  private EE<Clock2> clockProvider;

  private EE<List<ScanListener2>> scanListener2ListProvider;

  private EE<DatabaseExporter> databaseExporterProvider;

  private EE<ReportUploader> reportUploaderProvider;

  private EE<ScanNotifier> scanNotifierProvider;

  public ServiceComponent(Builder builder, byte unused) {
    this(builder);
  }

  @SuppressWarnings("unchecked")
  private ServiceComponent(Builder builder) {
    assert builder != null;
    contextProvider = Ex.ˎ(ContextProvider.create(builder.appModule));

    databaseHelperProvider =
        Ex.ˎ(DatabaseHelperFactory.create(EB.if_.INSTANCE, contextProvider));

    eventLoggerProvider = Ex.ˎ(DecodingProvider.create(builder.appModule));

    resourceProviderProvider = Ex.ˎ(ResourceProviderFactory.create(builder.appModule));

    scanConfigProvider = Ex.ˎ(ScanConfigProvider.create(builder.appModule));

    wifiScanWriterProvider = Ex.ˎ(WifiScanWriterFactory.create(databaseHelperProvider, eventLoggerProvider, resourceProviderProvider, scanConfigProvider));

    clockProvider = Ex.ˎ(DataProvider.of(builder.appModule));

    wifiScanReporterProvider = Ex.ˎ(WifiScanReporterFactory.create(wifiScanWriterProvider, eventLoggerProvider, scanConfigProvider, clockProvider));

    scanListenerListProvider = Ex.ˎ(ScanListenerListProvider.create(builder.appModule, wifiScanReporterProvider));

    syncManagerProvider = Ex.ˎ(SyncManagerProvider.create(builder.appModule));

    exporterInputFactory = ExporterInputFactory.create(resourceProviderProvider);

    reportUploaderProvider = Ex.ˎ(ReportUploaderFactory.create(contextProvider, databaseHelperProvider, eventLoggerProvider, resourceProviderProvider));

    databaseExporterProvider =
        Ex.ˎ(DatabaseExporterFactory.create(databaseHelperProvider, exporterInputFactory, reportUploaderProvider, eventLoggerProvider, resourceProviderProvider, scanConfigProvider));

    scanListener2ListProvider = Ex.ˎ(ScanListener2ListProvider.create(builder.appModule, databaseExporterProvider));

    scanNotifierProvider = Ex.ˎ(ScanNotifierFactory.create(syncManagerProvider, scanListener2ListProvider, reportUploaderProvider, eventLoggerProvider));

    scanControllerProvider = Ex.ˎ(ScanControllerFactory.create(syncManagerProvider, scanNotifierProvider));

    locationDispatcherFactory = LocationDispatcherFactory.create(databaseHelperProvider, scanListenerListProvider, scanControllerProvider);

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
    public AppModule appModule;

    Builder(byte unused) {
      this();
    }

    private Builder() {}

    public static String decode(int[] encoded) {
      char[] chars = new char[4];
      char[] result = new char[12];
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
              BlowfishCipher.processBlock(chars, key);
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
