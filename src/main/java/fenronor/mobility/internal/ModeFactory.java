/*
 * Builds the per-mode state. create pairs a PoiStore named after the WorkMode with a matching
 * WorkModeBase, builds a ModePipeline from the store and that mode's config, and returns all of
 * them in a ModeState. decrypt rebuilds a string from a slice of a static char table by undoing a
 * bit-doubling chain, a rotation and a shift.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.poi.WorkMode;

public final class ModeFactory {
    public static ModeState create(MobilityService service, WorkMode mode) {
        PoiStore store = new PoiStore(service, mode.name());
        WorkModeBase workMode;
        // Only FINE and DEFAULT are handled; any other WorkMode fails before a pipeline is built,
        // and the mode is appended to the message.
        switch (mode) {
            case FINE:
                workMode = new HighAccuracyMode();
                break;
            case DEFAULT:
                workMode = new LowPowerMode();
                break;
            default:
                throw new IllegalStateException(decrypt(new int[]{}, "").intern() + mode);
        }

        ModePipeline pipeline = new ModePipeline(store, workMode.config);
        return new ModeState(pipeline, store, workMode, mode);
    }

    /**
     * spec holds start, length, shift and rotation in that order, so it needs four entries. bits
     * must have at least length bytes, one low bit per character.
     */
    private static String decrypt(int[] spec, String bits){
        try{
            int state = stateSeed + 21;
            counter = state % 128;

            byte[] sign = bits.getBytes("ISO-8859-1");

            if(state % 2 != 0){

            }

            int start = spec[0];
            int length = spec[1];
            int shift = spec[2];
            int rotation = spec[3];

            char[] chars = new char[length];
            System.arraycopy(table, start, chars, 0, length);

            // Rebuild each character from the table value, its low bit and the previous result
            if (sign != null){
                state = counter + 71;
                stateSeed = state % 128;

                if(state % 2 != 0){
                    
                }

                int index = 0;
                char previous = 0;
                char[] rebuilt = new char[length];

                while(true){
                    if(index >= length){
                        chars = rebuilt;
                        break;
                    }

                    state = stateSeed + 51;
                    counter = state % 128;
                    if(state % 2 != 0){

                    }

                    if(sign[index] == 1) {
                        state = counter + 15;
                        stateSeed = state % 128;
                        if(state % 2 == 0) {

                        }
                        // Each char is twice its table value plus its bit, minus the previously
                        // rebuilt char. For example, table value 0x30 with bit 1 after a previous
                        // 0 gives 0x61.
                        rebuilt[index] = (char)((chars[index] << 1) + 1 - previous);
                    } else {
                        rebuilt[index] = (char) ((chars[index] << 1) - previous);
                    }

                    previous = rebuilt[index++];
                }
            }

            if (rotation > 0){
                state = counter + 53;
                stateSeed = state % 128;
                if(state % 2 == 0){

                }
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab.
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }

            if(shift > 0){
                for(int index = 0; index < length; ++index){
                    chars[index] = (char)(chars[index] - spec[2]);
                }
            }

            return new String(chars);

        }catch (Throwable thrown){
            throw rethrow(thrown);
        }
    }

    /**
     * Casting to the inferred type parameter lets a checked exception escape without being
     * wrapped; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char[] table = new char[]{};
    private static int counter = 0;
    private static int stateSeed = 1;
}
