package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class ServiceMembersInjector implements MembersInjector {
    private static char[] encodedChars = {};
    private final LocationDispatcherFactory provider;

    @Override
    public final void injectMembers(Object instance) {
        MobilityService mobilityService = (MobilityService) instance;
        if (mobilityService != null) {
            mobilityService.eventHandler = DoubleCheck.lazy(provider);
        } else {
            throw new NullPointerException(decode(new int[]{}, "").intern());
        }
    }

    private ServiceMembersInjector(LocationDispatcherFactory provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static ServiceMembersInjector create(LocationDispatcherFactory provider) {
        return new ServiceMembersInjector(provider);
    }

    // Decodes an obfuscated string constant from encodedChars.
    private static String decode(int[] params, String flags) {
        try {
            byte[] flagBytes = flags.getBytes("ISO-8859-1");
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(encodedChars, start, chars, 0, length);
            if (flagBytes != null) {
                char[] unpacked = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (flagBytes[i] == 1) {
                        unpacked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unpacked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unpacked[i];
                }
                chars = unpacked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    reversed[i] -= shift;
                }
            }
            return new String(reversed);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
