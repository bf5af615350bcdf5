package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.poi.WorkMode;

import android.location.Location;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PoiLoader {

    public interface LocationCallback {
        public void onLocation(Location location, WorkMode mode);
    }

    private static long logKey = -6726978599474432162L;
    private static int flowSeed = 1;
    private SdkLogger logger;
    private LocationCallback sink;
    private Location lastLocation;
    private MobilityService service;
    private String apiUrl;
    private PoiJsonParser parser;
    final HashMap stateByMode;
    private final PoiFetchTask.FetchListener fetchListener;

    public PoiLoader(MobilityService service, String apiUrl, PoiJsonParser parser, LocationCallback sink) {
        this.fetchListener = new PoiFetchTask.FetchListener() {
            private static char gridWidth = '\u0005';
            private static char[] grid = {};
            private static int decodeCount = 0;
            private static int branchCount = 1;

            @Override
            public final void onFetchResult(String body, Location location, ModeState state) {
                if (body == null) {
                    logger.log(ServiceLoggingSettings.LogType.POI, decode("", 20, (byte) 41).intern());
                    return;
                }
                int flow = branchCount + 23;
                decodeCount = flow % 128;
                if (flow % 2 != 0) {}
                if (body.equals("")) {
                    logger.log(ServiceLoggingSettings.LogType.POI, decode("", 20, (byte) 41).intern());
                    return;
                }
                // success → reset attempt counter and publish result
                state.pipeline.attempts = 0;

                // parse, store, notify
                List<POI> pois = PoiJsonParser.parsePois(body);
                logger.log(ServiceLoggingSettings.LogType.POI, decode("", 22, (byte) 48).intern(),
                        state.mode, decode("", 12, (byte) 117).intern(), pois.size());
                // store the result
                PoiStore poiStore = state.store;
                poiStore.lastLocation = location;
                if (pois != null) {
                    poiStore.pois = pois;
                } else {
                    poiStore.pois = Collections.emptyList();
                }

                try {
                    OutputStream fos = poiStore.context.openFileOutput(
                            poiStore.cacheName + PoiStore.decode(11, '\u3c94', 11).intern(), 0);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(poiStore.pois);
                    oos.close();
                    fos.close();

                    // store last location to prefs
                    poiStore.prefs.edit().putFloat(PoiStore.decode(22, '\u46a8', 3).intern(),
                            (float) poiStore.lastLocation.getLatitude()).commit();
                    poiStore.prefs.edit().putFloat(PoiStore.decode(25, '\0', 4).intern(),
                            (float) poiStore.lastLocation.getLongitude()).commit();

                } catch (Exception e) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.POI,
                            PoiStore.decode(29, '\u4df3', 37).intern(), poiStore.cacheName, e.getMessage());
                }

                Location locToUse = location;
                if (lastLocation != null && lastLocation.getTime() > location.getTime()) {
                    locToUse = lastLocation;
                }
                sink.onLocation(locToUse, state.mode);
                state.task = null;
            }

            private static String decode(String encoded, int length, byte shift) {
                int flow = decodeCount + 5;
                branchCount = flow % 128;
                if (flow % 2 == 0) {}
                char[] source = encoded.toCharArray();
                char[] table = grid;
                char width = gridWidth;
                char[] result = new char[length];
                // an odd trailing character is only shifted
                if (length % 2 != 0) {
                    int oddFlow = branchCount + 85;
                    decodeCount = oddFlow % 128;
                    if (oddFlow % 2 != 0) {}
                    length--;
                    result[length] = (char) (source[length] - shift);
                }
                if (length > 1) {
                    int pairsFlow = decodeCount + 59;
                    branchCount = pairsFlow % 128;
                    if (pairsFlow % 2 == 0) {}
                    for (int pos = 0; pos < length; pos += 2) {
                        int pairFlow = decodeCount + 9;
                        branchCount = pairFlow % 128;
                        char first = source[pos];
                        char second = source[pos + 1];
                        if (first == second) {
                            result[pos] = (char) (first - shift);
                            result[pos + 1] = (char) (second - shift);
                            continue;
                        }
                        // other pairs are looked up in a grid of the given width
                        int firstRow = first / width;
                        int firstCol = first % width;
                        int secondRow = second / width;
                        int secondCol = second % width;
                        if (firstCol != secondCol) {
                            if (firstRow == secondRow) {
                                int sameRowFlow = decodeCount + 75;
                                branchCount = sameRowFlow % 128;
                                if (sameRowFlow % 2 == 0) {}
                                int firstLeft = (firstCol + width - 1) % width;
                                int secondLeft = (secondCol + width - 1) % width;
                                result[pos] = table[firstRow * width + firstLeft];
                                result[pos + 1] = table[secondRow * width + secondLeft];
                            } else {
                                result[pos] = table[firstRow * width + secondCol];
                                result[pos + 1] = table[secondRow * width + firstCol];
                            }
                        } else {
                            int firstUp = (firstRow + width - 1) % width;
                            int secondUp = (secondRow + width - 1) % width;
                            result[pos] = table[firstUp * width + firstCol];
                            result[pos + 1] = table[secondUp * width + secondCol];
                        }
                    }
                }
                return new String(result);
            }
        };
        this.stateByMode = new HashMap(WorkMode.values().length);
        this.logger = SdkLogger.getInstance();
        this.lastLocation = null;
        this.service = service;
        this.apiUrl = apiUrl;
        this.parser = parser;
        this.sink = sink;
    }

    public final void cancelAll() {
        for (WorkMode mode : WorkMode.values()) {
            ModeState state = (ModeState) stateByMode.get(mode);
            android.os.AsyncTask opt = state.task;

            if (opt != null) {
                android.os.AsyncTask task = opt;
                boolean mayInterruptIfRunning = true;
                task.cancel(mayInterruptIfRunning);
            }
        }
    }

    public final boolean isReady() {
        WorkMode[] modes = WorkMode.values();

        for (WorkMode mode : modes) {
            ModeState state = (ModeState) stateByMode.get(mode);
            PoiStore store = state.store;
            if (!store.loaded) {
                return false;
            }
        }
        return true;
    }

    public final boolean requestUpdate(Location location, WorkMode mode) {
        lastLocation = location;
        boolean ret = false;
        ModeState state = (ModeState) stateByMode.get(mode);
        // back-off check: 15 s times 2 to the number of attempts without success (at most 6)
        ModePipeline pip = state.pipeline;
        if (pip.attempts != 0) {
            int exponent = Math.min(pip.attempts, 6);
            long elapsed = System.currentTimeMillis() - pip.lastAttemptTime;
            long backoff = (long) (15000.0 * Math.pow(2, exponent));
            if (elapsed < backoff) {
                return true;
            }
        }

        // distance gate
        ModePipeline pip2 = state.pipeline;
        if (pip2.store.lastLocation == null || pip2.store.lastLocation.distanceTo(location) > pip2.minDistance) {
            // spawn fetch if none in progress
            AsyncTask task = state.task;
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                ModePipeline pip3 = state.pipeline;
                pip3.lastAttemptTime = System.currentTimeMillis();
                pip3.attempts += 1;
                char[] message = CharCipher.transform(logKey, "".toCharArray());
                for (int k = 4; k < message.length; k++) {
                    if ((flowSeed + 23) % 2 != 0) {}
                    message[k] = (char) (message[k] ^ message[k % 4] ^ (k - 4) * logKey);
                }
                logger.log(ServiceLoggingSettings.LogType.POI,
                        new String(message, 4, message.length - 4).intern(), location, state.store.cacheName);
                state.task = new PoiFetchTask(apiUrl, location, state, fetchListener);
                state.task.execute(new Void[0]);
                return true;
            }
            return true;
        }
        return ret;
    }

    public final void restoreFromDisk() {
        for (WorkMode mode : WorkMode.values()) {
            ModeState state = ModeFactory.create(service, mode);
            stateByMode.put(mode, state);
            PoiStore store = state.store;
            File poiFile = store.context.getFileStreamPath(store.getFileName());
            try {
                if (poiFile.exists()) {
                    InputStream fis = store.context.openFileInput(store.getFileName());
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    store.pois = (List<POI>) ois.readObject();
                    store.lastLocation = new Location("");
                    store.lastLocation.setLatitude(store.prefs.getFloat(PoiStore.decode(22, '\u46a8', 3).intern(), 0.0f));
                    store.lastLocation.setLongitude(store.prefs.getFloat(PoiStore.decode(25, '\0', 4).intern(), 0.0f));
                    ois.close();
                    fis.close();
                    store.loaded = true;
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.POI,
                            store.cacheName, PoiStore.decode(66, '\0', 24).intern());

                } else {
                    store.loaded = true;
                }
            } catch (Exception e) {
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.POI,
                        store.cacheName, PoiStore.decode(90, '\ud370', 43).intern(), e.getMessage());
                if (poiFile.exists()) {
                    poiFile.delete();
                }
                store.loaded = true;
            }
        }
    }

}
