/*
 * Location subscription whose provider name is decoded once, at construction. getName decodes a
 * separate name with a different shift, rotation and reverse flag.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.LocationManager;

public final class NetworkLocationProvider extends LocationUpdatesProvider {

    private static final int OFFSET = 183;

    public NetworkLocationProvider(MobilityService mobilityService, LocationManager locationManager, LocationRelay locationRelay) {
        super(mobilityService, locationManager, locationRelay, decodeString("", 292, 2, false).intern());
    }

    @Override
    public final String getName() {
        return decodeString("", 287, 3, true).intern();
    }

    // Decodes a seven-char string: shift each char, rotate left, optionally reverse.
    private static String decodeString(String s, int shift, int rotation, boolean reverse) {
        // Input must hold at least seven chars. Each output char is input + shift - OFFSET, so a
        // shift of 292 nets +109 and a shift of 287 nets +104.
        char[] input = s.toCharArray();
        char[] output = new char[7];
        for (int i = 0; i < 7; i++) {
            output[i] = (char) (shift + input[i]);
            output[i] -= OFFSET;
        }
        // Rotates left by rotation places: with rotation 2, abcdefg becomes cdefgab.
        if (rotation > 0) {
            char[] copy = new char[7];
            System.arraycopy(output, 0, copy, 0, 7);
            System.arraycopy(copy, 0, output, 7 - rotation, rotation);
            System.arraycopy(copy, rotation, output, 0, 7 - rotation);
        }
        // Reversal runs after rotation, so with rotation 3 and reverse, abcdefg becomes defgabc
        // and then cbagfed.
        if (reverse) {
            char[] reversed = new char[7];
            for (int i = 0; i < 7; i++) {
                reversed[i] = output[7 - i - 1];
            }
            output = reversed;
        }
        return new String(output);
    }
}
