package fenronor.mobility.internal;

import javax.inject.Provider;

public final class DecodingProvider implements Provider {
    private static char[] table = {};
    private static int lastIndex = 0;
    private static int nextIndex = 1;
    private static boolean assertionsDisabled = !DecodingProvider.class.desiredAssertionStatus();
    private final AppModule source;

    @Override
    public final Object get() {
        try {
            EventLogger eventLogger = this.source.getEventLogger();
            // params: offset into the table, length, shift, rotation
            int[] params = {};
            byte[] deltas = "".getBytes("ISO-8859-1");
            int offset = params[0];
            char[] internals = new char[params[1]];
            System.arraycopy(DecodingProvider.table, offset, internals, 0, params[1]);
            int tempLen0;
            if (deltas != null) {
                int step = lastIndex + 35;
                nextIndex = step % 128;
                if (step % 2 != 0) {
                }
                char[] temp = new char[tempLen0 = params[1]];
                char accumulator = '\u0000';

                for (int i = 0; i < tempLen0; ++i) {
                    int step2 = nextIndex + 53;
                    lastIndex = step2 % 128;
                    if (step2 % 2 != 0) {
                    }
                    temp[i] = (char) ((deltas[i] == 1 ? (internals[i] << 1) + 1 : (internals[i] << 1)) - accumulator);
                    accumulator = temp[i];
                }

                internals = temp;
            }

            if (params[3] > 0) {
                int step = nextIndex + 31;
                lastIndex = step % 128;
                if (step % 2 != 0) {
                }
                char[] internalTemp = new char[tempLen0 = params[1]];
                System.arraycopy(internals, 0, internalTemp, 0, tempLen0);
                System.arraycopy(internalTemp, 0, internals, params[1] - params[3], params[3]);
                System.arraycopy(internalTemp, params[3], internals, 0, params[1] - params[3]);
            }

            // Reverse the characters
            char[] tempxx = new char[params[1]];
            for (int index = 0; index < params[1]; ++index) {
                int step = nextIndex + 103;
                lastIndex = step % 128;
                if (step % 2 != 0) {
                }
                tempxx[index] = internals[params[1] - index - 1];
            }

            if (params[2] > 0) {
                int step2 = nextIndex + 45;
                lastIndex = step2 % 128;
                if (step2 % 2 != 0) {
                }
                int f = params[1];

                for (int i = 0; i < f; ++i) {
                    int step1 = nextIndex + 107;
                    lastIndex = step1 % 128;
                    if (step1 % 2 != 0) {
                    }
                    tempxx[i] -= params[2];
                }
            }

            String message = (new String(tempxx)).intern();
            if (eventLogger == null) {
                throw new NullPointerException(message);
            } else {
                return eventLogger;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private DecodingProvider(AppModule source) {
        if (!assertionsDisabled && source == null) {
            throw new AssertionError();
        } else {
            this.source = source;
        }
    }

    public static DecodingProvider create(AppModule source) {
        return new DecodingProvider(source);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
