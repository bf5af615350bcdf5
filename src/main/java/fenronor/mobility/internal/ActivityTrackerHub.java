/*
 * Sets up two event stores that share one DatabaseHelper and forwards incoming event batches to
 * the first store. The constructor builds both stores, passes them to the helper as a list, and
 * only then has each store refresh its counts through that helper. dispatch gives a batch to
 * primaryTracker, and when saveEvents returns true it calls the listener's onStart on the main
 * thread. A null listener is replaced by a shared no-op, so the listener is never null after
 * construction.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class ActivityTrackerHub {
    public PendingEventTable secondaryTracker;
    public EventStore primaryTracker;
    public DatabaseHelper dispatcher;
    Listener listener;
    /**
     * Shared do-nothing listener used when the constructor receives null, so
     * hub.listener.onStart() needs no null check.
     */
    private static final Listener noopListener = new Listener() {
        @Override
        public final void onStart() { }
        @Override
        public final void onStop() { }
    };

    public interface Listener {
        void onStart();
        void onStop();
    }

    public ActivityTrackerHub(MobilityService service, Listener eventListener) {
        listener = eventListener;
        if (listener == null) {
            listener = noopListener;
        }
        primaryTracker = new EventStore(decodeString(new int[]{}, 95).intern());
        secondaryTracker = new PendingEventTable(decodeString(new int[]{}, 84).intern());
        // The list holds primaryTracker first and secondaryTracker second, and both stores get the
        // same DatabaseHelper instance.
        ArrayList trackers = new ArrayList();
        trackers.add(primaryTracker);
        trackers.add(secondaryTracker);
        dispatcher = new DatabaseHelper(service, trackers);
        // The counts can only be refreshed after the helper exists, because each store takes the
        // helper as its argument.
        primaryTracker.refreshCounts(dispatcher);
        secondaryTracker.refreshCounts(dispatcher);
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.TRACKER, decodeString(new int[]{}, 18).intern());
    }

    public final void dispatch(ArrayList barePendingEvents) {
        if (primaryTracker.saveEvents(barePendingEvents, dispatcher)) {
            final ActivityTrackerHub hub = this;
            // Posting to the main Looper runs onStart later on the UI thread, whatever thread
            // called dispatch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    hub.listener.onStart();
                }
            });
        }
    }

    private static int[] keyWords = {};
    private static int decodeState = 1;

    // Decrypts the packed ints two at a time as blocks of four chars.
    private static String decodeString(int[] array, int n) {
        // Each int supplies two chars, high 16 bits first and then the low 16 bits, and each pair
        // of ints forms one four-char block. Four ints therefore give two blocks and eight chars,
        // so the array length is expected to be even.
        char[] cipherInput = new char[4];
        char[] blockBuffer = new char[array.length << 1];
        // Decrypting with a clone means nothing decryptBlock does to its key argument can change
        // keyWords between calls.
        int[] keyCopy = (int[]) keyWords.clone();
        int index = 0;
        while (index < array.length) {
            if ((decodeState + 45) % 2 != 0) { }
            cipherInput[0] = (char) (array[index] >>> 16);
            cipherInput[1] = (char) array[index];
            cipherInput[2] = (char) (array[index + 1] >>> 16);
            cipherInput[3] = (char) array[index + 1];
            BlowfishCipher.decryptBlock(cipherInput, keyCopy);
            blockBuffer[index << 1] = cipherInput[0];
            blockBuffer[(index << 1) + 1] = cipherInput[1];
            blockBuffer[(index << 1) + 2] = cipherInput[2];
            blockBuffer[(index << 1) + 3] = cipherInput[3];
            index += 2;
        }
        // Only the first n chars are kept, so n must not exceed twice the array length.
        return new String(blockBuffer, 0, n);
    }
}
