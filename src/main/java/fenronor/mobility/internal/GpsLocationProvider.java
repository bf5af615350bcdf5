package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.LocationManager;

public final class GpsLocationProvider extends LocationUpdatesProvider {

    private static char gridSize = '\u0004';
    private static char[] grid = {};

    public GpsLocationProvider(MobilityService mobilityService, LocationManager locationManager, LocationRelay locationListenerRelay) {
        super(mobilityService, locationManager, locationListenerRelay, decodeString("", 7, (byte) 96).intern());
    }

    @Override
    public final String getName() {
        return decodeString("", 16, (byte) 48).intern();
    }

    // Decodes pairs of chars through a square lookup grid.
    private static String decodeString(String s, int length, byte shift) {
        char[] input = s.toCharArray();
        char[] grid = GpsLocationProvider.grid;
        char size = gridSize;
        char[] output = new char[length];
        if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                } else {
                    int row1 = first / size;
                    int col1 = first % size;
                    int row2 = second / size;
                    int col2 = second % size;
                    if (col1 == col2) {
                        int prevRow1 = (row1 + size - 1) % size;
                        int prevRow2 = (row2 + size - 1) % size;
                        output[i] = grid[prevRow1 * size + col1];
                        output[i + 1] = grid[prevRow2 * size + col2];
                    } else if (row1 == row2) {
                        int prevCol1 = (col1 + size - 1) % size;
                        int prevCol2 = (col2 + size - 1) % size;
                        output[i] = grid[row1 * size + prevCol1];
                        output[i + 1] = grid[row2 * size + prevCol2];
                    } else {
                        output[i] = grid[row1 * size + col2];
                        output[i + 1] = grid[row2 * size + col1];
                    }
                }
            }
        }
        return new String(output);
    }
}
