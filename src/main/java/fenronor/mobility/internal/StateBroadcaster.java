package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.userstate.StateModel;

import android.content.Intent;
import android.os.Parcelable;

public final class StateBroadcaster {
    private UserStateRegistry stateStore;
    MobilityService service;
    ThresholdConfig thresholds;

    public StateBroadcaster(MobilityService service, ThresholdConfig thresholds, UserStateRegistry stateStore) {
        this.service = service;
        this.thresholds = thresholds;
        this.stateStore = stateStore;
    }

    public final void broadcastAllStates() {
        Intent intent = new Intent();
        intent.setAction(unscramble("", 43, (byte) 61).intern());
        intent.putParcelableArrayListExtra(unscramble("", 16, (byte) 111).intern(),
                stateStore.getAllStates());
        service.sendBroadcast(intent);
    }

    public final void broadcastState(StateModel model) {
        Intent intent = new Intent();
        intent.setAction(unscramble("", 52, (byte) 15).intern());
        intent.putExtra(unscramble("", 24, (byte) 82).intern(), (Parcelable) stateStore.getState(model));
        service.sendBroadcast(intent);
    }
    private static char RADIX = '\u0006';
    private static int tempState = 0;
    private static char[] ALPHABET = {};
    private static int seedState = 1;

    // Decodes a scrambled string: an odd trailing char is shifted back, the
    // remaining pairs are looked up in a square table of side RADIX.
    static String unscramble(String s, int size, byte shift) {
        int turn = seedState + 49;
        tempState = turn % 128;
        char[] data = s.toCharArray();
        char[] alf = ALPHABET;
        char base = RADIX;
        char[] out = new char[size];
        if (size % 2 != 0) {
            size--;
            out[size] = (char) (data[size] - shift);
        }
        if (!(size <= 1)) {
            int loopTurn = seedState + 91;
            tempState = loopTurn % 128;
            int n = 0;
            while (true) {
                if (!(n < size)) {
                    break;
                }
                int pairTurn = tempState + 67;
                seedState = pairTurn % 128;
                char xx = data[n];
                char yy = data[n + 1];
                if (xx == yy) {
                    out[n] = (char) (xx - shift);
                    out[n + 1] = (char) (yy - shift);
                } else {
                    int x1 = xx / base;
                    int y1 = xx % base;
                    int x2 = yy / base;
                    int y2 = yy % base;
                    if (y1 == y2) {
                        int x1n = ((x1 + base) - 1) % base;
                        int x2n = ((x2 + base) - 1) % base;
                        out[n] = alf[(x1n * base) + y1];
                        out[n + 1] = alf[(x2n * base) + y2];
                    } else if (x1 == x2) {
                        int shiftTurn = tempState + 51;
                        seedState = shiftTurn % 128;
                        if (shiftTurn % 2 == 0) {
                        }
                        int y1n = ((y1 + base) - 1) % base;
                        int y2n = ((y2 + base) - 1) % base;
                        out[n] = alf[(x1 * base) + y1n];
                        out[n + 1] = alf[(x2 * base) + y2n];
                    } else {
                        out[n] = alf[(x1 * base) + y2];
                        out[n + 1] = alf[(x2 * base) + y1];
                    }
                }
                n += 2;
            }
        }
        return new String(out);
    }
}
