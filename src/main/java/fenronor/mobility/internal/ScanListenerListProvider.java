/*
 * Provider that builds the listener list by asking the reporter provider for a WifiScanReporter
 * and passing it to AppModule.asScanListenerList. A null list causes a NullPointerException whose
 * message is 56 chars, each taken from the encoded array and XORed with index times the key. Both
 * constructor arguments are checked for null only when assertions are enabled. The graph gets the
 * list only through create(), which accepts a raw Provider.
 */
package fenronor.mobility.internal;

import java.util.List;

import javax.inject.Provider;

public final class ScanListenerListProvider implements Provider {
    private static char[] encoded = {};
    private static long key = -6113013262298048882L;
    private static boolean assertionsDisabled = !ScanListenerListProvider.class.desiredAssertionStatus();
    private final AppModule appModule;
    private final Provider<WifiScanReporter> reporterProvider;

    @Override
    public final Object get() {
        // The reporter provider is queried on every call. In ServiceComponent that provider is
        // wrapped in DoubleCheck, so it yields the same reporter each time.
        List<ScanListener> result = appModule.asScanListenerList(reporterProvider.get());
        char[] m = new char[56];
        int index = 0;
        while (true) 
        {
            if (index >= 56)
            {
                String s = new String(m).intern();
                if(result == null){
                    throw new NullPointerException(s);
                }
                return result;
            }
            m[index] = (char) (encoded[index] ^ index * key);
            ++index;
        }
    }

    private ScanListenerListProvider(AppModule appModule_, Provider<WifiScanReporter> reporterProvider_){
        if (!assertionsDisabled && appModule_ == null) {
            throw new java.lang.AssertionError();
        }
        appModule = appModule_;
        if (!assertionsDisabled && reporterProvider_ == null) {
            throw new java.lang.AssertionError();
        }
        reporterProvider = reporterProvider_;
    }


    /**
     * The raw Provider argument is passed on unchecked. A provider that does not yield a
     * WifiScanReporter fails later, when asScanListenerList receives its value.
     */
    @SuppressWarnings("unchecked")
    public static ScanListenerListProvider create(AppModule appModule_, Provider reporterProvider_){
        return new ScanListenerListProvider(appModule_, reporterProvider_);
    }

}
