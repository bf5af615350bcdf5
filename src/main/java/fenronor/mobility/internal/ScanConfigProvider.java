/*
 * Provider that returns the scan configuration held by an AppModule and throws
 * NullPointerException if it is null. The exception message is built on each call by running
 * CharCipher.transform over the key, then XORing each char from index 4 on with one of the first
 * four chars and a multiple of the key. The module comes in through create() and is checked for
 * null only when assertions are enabled. ServiceComponent wraps this provider in DoubleCheck, so
 * the graph reads the config once.
 */
package fenronor.mobility.internal;

import javax.inject.Provider;

public final class ScanConfigProvider implements Provider {
    private static long key = 5531991315500169261L;
    private static int flowState = 1;
    private final AppModule appModule;
    private static boolean assertionsDisabled = !ScanConfigProvider.class.desiredAssertionStatus();

    @Override
    public final Object get() {
        ScanConfig result = appModule.getScanConfig();
        // The condition does not change anything, and the static counter is not modified here.
        if ((flowState + 35) % 2 != 0) {}
        char[] m = CharCipher.transform(key, "".toCharArray());
        int index = 4;
        while (true) 
        {
            if (index >= m.length)
            {
                String s = new String(m, 4, m.length - 4).intern();
                if(result == null){
                    throw new NullPointerException(s);
                }
                return result;
            }
            m[index] = (char) (m[index] ^ m[index % 4] ^ (index - 4) * key);
            ++index;
        }
    }

    private ScanConfigProvider(AppModule appModule_){
        if (!assertionsDisabled && appModule_ == null) {
            throw new java.lang.AssertionError();
        }
        appModule = appModule_;
    }


    public static ScanConfigProvider create(AppModule appModule_){
        return new ScanConfigProvider(appModule_);
    }

}
