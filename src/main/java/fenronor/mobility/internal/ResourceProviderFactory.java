/*
 * Provider that hands the dependency graph the resource provider stored in an AppModule and fails
 * fast when it is null. get() reads the module value, builds the failure message with
 * CharCipher.transform plus an XOR pass over the chars after the first four, and throws
 * NullPointerException with that message if the value is null. Instances come only from create().
 * The private constructor checks the module argument only when assertions are enabled.
 */
package fenronor.mobility.internal;

import javax.inject.Provider;

public final class ResourceProviderFactory implements Provider {
    private static long key = 5454008761180107116L;
    private static boolean assertionsDisabled = !ResourceProviderFactory.class.desiredAssertionStatus();
    private final AppModule appModule;

    @Override
    public final Object get() {
        ResourceProvider result = appModule.getResourceProvider();
        char[] m = CharCipher.transform(key, "".toCharArray());
        int index = 4;
        while (true) 
        {
            if (index >= m.length)
            {
                // The message is built on every call, even when the result is non-null and the
                // message is never used.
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

    private ResourceProviderFactory(AppModule appModule_){
        if (!assertionsDisabled && appModule_ == null) {
            throw new java.lang.AssertionError();
        }
        appModule = appModule_;
    }


    public static ResourceProviderFactory create(AppModule appModule_){
        return new ResourceProviderFactory(appModule_);
    }

}
