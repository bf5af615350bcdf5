package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;

/**
 * Used to convert POI events to dwell notifications
 */
public final class PoiDwellListener implements PoiTracker.PoiListener {

    private static int[] xorKey = {};
    private DwellCallback tracker;
    private Clock clock;
    private ProfileAttributeStore settings;
    public PoiTracker detector;

    public PoiDwellListener(Clock clock, PoiTracker detector, ProfileAttributeStore preferences,
            final DwellCallback dwellDatabase) {
        this.detector = detector;
        detector.listeners.add(this);
        this.clock = clock;
        settings = preferences;
        tracker = dwellDatabase;
    }

    @Override
    public final void onPoiUpdated(POI poi, float confidence) {
        if (confidence >= 0.8f) {
            if (settings.preferences.getLong(ProfileAttributeStore
                    .decodeString(410, '\u2673', 14).intern(), 0L) != 0L) {
                return;
            }
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE,
                    decodeString(new int[]{}, 34).intern(), poi, confidence, clock.now());
            settings.setLastUpdate(clock.now());
        }
    }

    @Override
    public final void onPoiRemoved(POI poi) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE,
                decodeString(new int[]{}, 35).intern(), poi, clock.now());
        if (settings.preferences.getLong(ProfileAttributeStore.decodeString(410, '\u2673', 14)
                .intern(), 0L) != 0L) {
            tracker.onDwell(poi, clock.now() - settings.preferences.getLong(ProfileAttributeStore
                    .decodeString(410, '\u2673', 14).intern(), 0L));
            settings.setLastUpdate(0L);
        }
    }

    // Decodes an encrypted string packed as pairs of ints.
    private static String decodeString(int[] encoded, int length) {
        char[] block = new char[4];
        char[] s = new char[36];
        int[] key = xorKey.clone();
        for (int i = 0; i < 18; i += 2) {
            block[0] = (char) (encoded[i] >>> 16);
            block[1] = (char) encoded[i];
            block[2] = (char) (encoded[i + 1] >>> 16);
            block[3] = (char) encoded[i + 1];
            BlowfishCipher.decryptBlock(block, key);
            s[i << 1] = block[0];
            s[(i << 1) + 1] = block[1];
            s[(i << 1) + 2] = block[2];
            s[(i << 1) + 3] = block[3];
        }
        return new String(s, 0, length);
    }

    public interface DwellCallback {
        void onDwell(POI poi, long dwellMillis);
    }
}
