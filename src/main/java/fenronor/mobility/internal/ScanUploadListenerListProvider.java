/*
 * Supplies the list of ScanUploadListener objects as a raw Provider by handing a freshly obtained
 * DatabaseExporter to AppModule.asScanUploadListenerList. Before returning, get builds a 56-char
 * message from encoded and keyData through BlowfishCipher and throws NullPointerException with
 * that message when the list is null. The private constructor checks both arguments for null only
 * when assertions are enabled, and create is the only way to build the provider.
 */
package fenronor.mobility.internal;

import java.util.List;

import javax.inject.Provider;

public final class ScanUploadListenerListProvider implements Provider {

    private final AppModule appModule;
    private final Provider<DatabaseExporter> exporterProvider;
    /**
     * True when assertions are off for this class, which makes the constructor skip both null
     * checks.
     */
    private static boolean assertionsDisabled = !ScanUploadListenerListProvider.class.desiredAssertionStatus();

    @Override
    public final Object get() {
        // A new exporter is pulled from its provider on each call, so every list is built around
        // its own exporter.
        List<ScanUploadListener> result = appModule.asScanUploadListenerList(exporterProvider.get());
        int[] encoded = {};
        char[] chars = new char[4];
        char[] res = new char[56];
        int[] k = ((int[]) keyData.clone());
        int index = 0;
        while(true) {
            // Runs the decrypting case while index is below 28, two ints at a time, then takes the
            // default branch to check the result and return.
            switch( index < 28 ? 0 : 1 ) {
            default:
                {
                    String s = new String(res, 0, 56).intern();
                    if(result == null){
                        throw new NullPointerException(s);
                    }
                    return result;
                }
            case 0:
                {
                    // Two ints become four chars, the high and low 16 bits of each, so 28 ints
                    // fill all 56 chars of res.
                    chars[0]= (char)(encoded[index]>>>16);
                    chars[1]= (char) encoded[index];
                    chars[2]= (char)(encoded[index+1]>>>16);
                    chars[3]= (char) encoded[index+1];
                    BlowfishCipher.decryptBlock(chars, k);
                    res[index<<1]=chars[0];
                    res[(index<<1)+1]=chars[1];
                    res[(index<<1)+2]=chars[2];
                    res[(index<<1)+3]=chars[3];
                }
                index+=2;
            }
        }
    }

    private ScanUploadListenerListProvider(AppModule appModule_, Provider<DatabaseExporter> exporterProvider_){
        if (!assertionsDisabled && appModule_ == null) {
            throw new java.lang.AssertionError();
        }
        appModule = appModule_;
        if (!assertionsDisabled && exporterProvider_ == null) {
            throw new java.lang.AssertionError();
        }
        exporterProvider = exporterProvider_;
    }


    @SuppressWarnings("unchecked")
    public static ScanUploadListenerListProvider create(AppModule appModule_, Provider exporterProvider_){
        return new ScanUploadListenerListProvider(appModule_, exporterProvider_);
    }

    private static int[] keyData = {};

}
