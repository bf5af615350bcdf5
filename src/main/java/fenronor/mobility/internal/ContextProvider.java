/*
 * Supplies the Android Context held by an AppModule as an injection Provider, and throws
 * NullPointerException when that context is null. get() reads the context first, then builds the
 * exception message by running each char of keyAChars through CipherUtil.advance and an XOR with a
 * four-slot state and the static key. The static counters lastIndex and nextIndex are shared by
 * every instance and change on each call. Instances come only from create, which hands the module
 * to the private constructor.
 */
package fenronor.mobility.internal;

import android.content.Context;

import javax.inject.Provider;

public final class ContextProvider implements Provider {
    private static long xorKey = 5266438253404030341L;
    private static int lastIndex = 0;
    private static int nextIndex = 1;
    private static boolean assertionsDisabled = !ContextProvider.class.desiredAssertionStatus();
    private final AppModule source;

    @Override
    public final Object get() {
        Context context = this.source.getContext();
        // Each step adds a constant to the other counter and keeps the remainder mod 128, so both
        // counters stay in 0..127; for example, nextIndex 1 gives step 36 and sets lastIndex to
        // 36.
        int step = nextIndex + 35;
        lastIndex = step % 128;
        char[] keyA;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                keyA = "".toCharArray();
                break;
            default:
                keyA = "".toCharArray();
                break;
        }
        char[] keyAChars = keyA;
        int step2 = lastIndex + 111;
        nextIndex = step2 % 128;
        char[] keyB;
        switch (step2 % 2 != 0 ? '&' : 'O') {
            default:
                keyB = "".toCharArray();
                break;
            case 'O':
                keyB = "".toCharArray();
                break;
        }
        char[] keyBChars = keyB;
        int step3 = nextIndex + 85;
        lastIndex = step3 % 128;
        if (step3 % 2 != 0) {
        }
        // The state is cloned from a fresh array, so calls never share it, and its first slot is
        // XORed once before the loop.
        char[] cipherState = (char[]) ((char[]) "".toCharArray()).clone();
        char[] cipherKey = (char[]) keyBChars.clone();
        cipherState[0] = (char) (cipherState[0] ^ 23530);
        cipherKey[2] = (char) cipherKey[2];
        // Decodes the message used when no context is available
        int encryptedLen;
        // The output holds one char per char of keyAChars, so an empty input gives an empty
        // message.
        char[] applicationContext = new char[(encryptedLen = keyAChars.length)];
        int i = 0;
        while (true) {
            switch (i >= encryptedLen ? 'F' : '*') {
                case '*':
                    int step4 = lastIndex + 93;
                    nextIndex = step4 % 128;
                    switch (step4 % 2 != 0 ? 1 : 0) {
                        case 1:
                            CipherUtil.advance(cipherState, cipherKey, i);
                            // CipherUtil.advance updates the state for index i first; the char is
                            // then the input XORed with state slot (i+3)%4 (slot 3 when i is 0)
                            // and xorKey, and the cast to char keeps only the low 16 bits.
                            applicationContext[i] = (char) (keyAChars[i] ^ (cipherState[(i + 3) % 4] ^ xorKey));
                            i++;
                            continue;
                        default:
                            CipherUtil.advance(cipherState, cipherKey, i);
                            applicationContext[i] = (char) (keyAChars[i] ^ (cipherState[(i + 3) % 4] ^ xorKey));
                            i++;
                            continue;
                    }
                default:
                    // The message is built on every call, even when the context is non-null and
                    // returned.
                    String message = (new String(applicationContext)).intern();
                    if (context == null) {
                        throw new NullPointerException(message);
                    } else {
                        return context;
                    }
            }
        }
    }

    private ContextProvider(AppModule source) {
        // A null source is rejected only when assertions are enabled for this class.
        if (!assertionsDisabled && source == null) {
            throw new AssertionError();
        } else {
            this.source = source;
        }
    }

    public static ContextProvider create(AppModule source) {
        return new ContextProvider(source);
    }
}
