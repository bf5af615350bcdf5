/*
 * Provider that returns the SyncManager held by an AppModule and throws NullPointerException if it
 * is null. The exception message is built on each call with CharCipher.transform and an XOR pass
 * that mixes each char from index 4 on with one of the first four chars and a multiple of the key.
 * The module comes only through create() and is checked for null only when assertions are enabled.
 */
package fenronor.mobility.internal;

import javax.inject.Provider;

public final class SyncManagerProvider implements Provider {
    private static long key = -700387945153662996L;
    private static boolean assertionsDisabled = !SyncManagerProvider.class.desiredAssertionStatus();
    private final AppModule appModule;

    @Override
    public final Object get() {
        SyncManager result = appModule.getSyncManager();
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
            // Each char from index 4 on is XORed with one of the first four chars, chosen by index
            // mod 4, and with (index - 4) times the key. For example, index 5 uses m[1] and 1 *
            // key.
            m[index] = (char) (m[index] ^ m[index % 4] ^ (index - 4) * key);
            ++index;
        }
    }

    private SyncManagerProvider(AppModule appModule_){
        if (!assertionsDisabled && appModule_ == null) {
            throw new java.lang.AssertionError();
        }
        appModule = appModule_;
    }


    public static SyncManagerProvider create(AppModule appModule_){
        return new SyncManagerProvider(appModule_);
    }

}
