/*
 * Works out whether the device is at home, at work or at the unknown place from Wi-Fi scans and
 * GPS fixes, and keeps that state in the shared LocationCache. updatePlaces runs at most about
 * once an hour, keyed on a timestamp in the cache prefs. On such a run it files each scanned MAC
 * under the current hour, merges clusters through ClusterMerger, and stores the top two candidates
 * as the home and work Wi-Fi sets and points. Every call then moves the current place by
 * intersecting the scan with those sets. handleLocation asks for a scan as the hourly run draws
 * near. handleProximity matches GPS fixes against the stored points while the place is unknown.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.reversegeocoding.GeoAddress;
import fenronor.pd.service.userstate.EventSource;

import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlaceTracker {

    /**
     * Character table read by decode; each stored string is a slice of it.
     */
    private static char[] encoded = {};
    /**
     * Mixed into every decoded character together with the character's index.
     */
    private static long xorKey = 482914944845872696L;
    private LocationStore addressProvider;
    private ClusterMerger updater;
    public Clock clock;
    public LocationCache store;
    private LocationSourceInfo notifier;
    private EventSink eventSink;
    private Listener listener;
    /**
     * Placeholder so the listener field is never null during construction; the constructor
     * replaces it with the caller's listener.
     */
    private Listener noopListener = new Listener() {
        @Override
        public void onUpdate() {
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    public interface Listener {
        void onUpdate();

        boolean isEnabled();
    }

    /**
     * ClusterMerger gets the same store and clock as this tracker, so both read and write the same
     * prefs and time source.
     */
    public PlaceTracker(MobilityService mobilityService, EventSink eventSink, Listener listener, LocationSourceInfo notifier) {
        this.listener = noopListener;
        this.eventSink = eventSink;
        this.addressProvider = LocationStore.getInstance(mobilityService);
        this.store = LocationCache.getInstance(mobilityService);
        this.clock = new Clock();
        this.updater = new ClusterMerger(addressProvider, store, clock);
        this.notifier = notifier;
        this.listener = listener;
    }

    // Decodes a string stored in the encoded character table.
    private static String decode(int offset, char key, int length) {
        // Each output character is encoded[offset + index] XORed with index * xorKey and with key,
        // cut to 16 bits, so index 0 uses only the key. The offset plus the length must stay
        // inside the table.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encoded[offset + index] ^ index * xorKey ^ key);
        }
        return new String(chars);
    }

    public String getCurrentPlace() {
        return store.getCurrentPlace();
    }
    public String getHomeText() {
        return store.getHomeWifiSet().toString();
    }

    public String getWorkText() {
        return store.getWorkWifiSet().toString();
    }

    public GeoAddress getHomeGeoAddress() {
        return store.getHomeAddress();
    }

    public GeoAddress getWorkGeoAddress() {
        return store.getWorkAddress();
    }

    public void handleLocation(Location location) {
        // Time left over once the hour since the last updatePlaces run has passed. For example,
        // last run at 0 and now at 4,000,000 ms gives 400,000.
        long elapsed = clock.now() - store.prefs.getLong(LocationCache.decryptString(112, '\0', 14).intern(), 0L) - 3600000L;
        // Less than an hour since the last run: nothing to do yet.
        if (elapsed <= 0L) {
            return;
        }

        // Acts only from 60 up to 75 minutes after the last run. Beyond 75 minutes updatePlaces
        // runs on its own schedule anyway.
        if (elapsed < 900000L) {
            store.setScanRequested(true);

            // Logs the fix's position, its accuracy and its age in milliseconds, taken from the
            // wall clock minus the fix time.
            SdkLogger.getInstance()
                    .log(ServiceLoggingSettings.LogType.PLACE,
                            decode(0, '\0', 49).intern(),
                            location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                            System.currentTimeMillis() - location.getTime());
            this.listener.onUpdate();
        }
    }

    public void handleProximity(Location location) {
        String current = this.store.getCurrentPlace();
        // GPS matching only runs while the current place is the value markUnknown stores.
        if (!current.equals(decode(49, '\u990d', 20).intern())) {
            return;
        }

        // Reused as the target for both the home check and the work check; only its coordinates
        // change.
        Location place = new Location("");
        Point homePoint = this.store.getHomePoint();
        place.setLatitude(homePoint.getLat());
        place.setLongitude(homePoint.getLon());

        // distanceTo is in metres, so the fix must lie within 50 m of the stored home point.
        if (location.distanceTo(place) <= 50) {
            this.eventSink
                    .report(EventSource.HOME_GPS, Float.valueOf(1.0F));
            store.setAtHomeByGps(true);
            this.markHome();
        } else {
            // The 0.0 report and the reset happen only when this stored boolean is true.
            if (this.store.prefs.getBoolean(LocationCache.decryptString(14, '\0', 26).intern(), false)) {
                this.store.setAtHomeByGps(false);
                this.eventSink
                        .report(EventSource.HOME_GPS, Float.valueOf(0.0F));
            }

            Point workPoint = this.store.getWorkPoint();
            place.setLatitude(workPoint.getLat());
            place.setLongitude(workPoint.getLon());
            // Work is checked only after the home check has failed, so home wins when both points
            // lie within 50 m.
            if (location.distanceTo(place) <= 50) {
                this.eventSink
                        .report(EventSource.OFFICE_GPS, Float.valueOf(1.0F));
                store.setAtWorkByGps(true);
                this.markWork();
            } else if (this.store.prefs.getBoolean(LocationCache.decryptString(40, '\0', 28).intern(), false)) {
                this.store.setAtWorkByGps(false);
                this.eventSink
                        .report(EventSource.OFFICE_GPS, Float.valueOf(0.0F));
            }
        }

    }

    public void updatePlaces(Location location, ArrayList<String> wifiList) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.PLACE, decode(69, '\0', 30).intern(), wifiList.toString());
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.PLACE, decode(99, '\uc5d3', 19).intern(), store.getCurrentPlace());
        final long now = clock.now();

        // Hourly gate: with a last run at 0, a call at 3,599,999 ms skips straight to the place
        // transitions below.
        if (now - store.prefs.getLong(LocationCache.decryptString(112, '\0', 14).intern(), 0L) >= 3600000L) {

            // Runs either when the stored flag is set or once more than 75 minutes (4,500,000 ms)
            // have passed.
            if (store.prefs.getBoolean(LocationCache.decryptString(126, '\uc0ff', 33).intern(), false) || now - store.prefs.getLong(LocationCache.decryptString(112, '\0', 14).intern(), 0L) > 4500000L) {
                store.setScanRequested(false);
                // The timestamp is written before the merge, so the next hour-long wait starts
                // now.
                store.prefs.edit().putLong(LocationCache.decryptString(112, '\0', 14).intern(), now).commit();

                // Hour of day, 0 to 23, which serves as the bucket for each MAC's count.
                final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                ClusterMerger merger = this.updater;
                long mergeTime = merger.clock.now();
                // Defaults to now when no merge time is stored. The first pass therefore sees a
                // gap of 0 and does not prune.
                long lastMergeTime = merger.settings.prefs.getLong(LocationCache.decryptString(196, '\ue851', 18).intern(), mergeTime);
                if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
                    ClusterMerger.decodeChars(0, '\0', 10).intern();
                    ClusterMerger.decodeChars(10, '\u688e', 16).intern();
                }
                for (int i = 0; i < wifiList.size(); i++) {
                    // Each entry is rewritten in place. The comparisons after the merge therefore
                    // see the rewritten MACs, the same form that was counted and merged.
                    String mac = wifiList.get(i)
                            .replaceAll(ClusterMerger.decodeChars(26, '\u565a', 1).intern(), ClusterMerger.decodeChars(27, '\u6b20', 1).intern());
                    wifiList.set(i, mac);
                    merger.dbHelper.addCount(mac, hour);
                }
                ArrayList knownMacs = merger.dbHelper.loadAll();
                ClusterMerger.mergeClusters(merger.dbHelper, knownMacs, wifiList, location);
                HashMap counts = merger.dbHelper.loadCounts();
                if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
                    // Debug output only; the values are not used.
                    Iterator iterator = counts.keySet().iterator();
                    while (iterator.hasNext()) {
                        Map hourCounts = (Map) counts.get((String) iterator.next());
                        for (Integer hourKey : (Set<Integer>) hourCounts.keySet()) {
                            int hourValue = hourKey.intValue();
                            ClusterMerger.decodeChars(0, '\0', 10).intern();
                            ClusterMerger.decodeChars(28, '\u9998', 14).intern();
                            ClusterMerger.decodeChars(42, '\0', 1).intern();
                            ClusterMerger.decodeChars(42, '\0', 1).intern();
                            hourCounts.get(hourValue);
                        }
                    }
                }
                // Index 0 is taken as home and index 1 as work. Both are read without a size
                // check, so the list must hold at least two entries, with null meaning no
                // candidate.
                List<PlaceCandidate> topCandidates = ClusterMerger.pickBestClusters(counts, knownMacs);
                // Prune the MACs seen only once, at most once a week.
                if (mergeTime - lastMergeTime > 604800000L) {
                    merger.dbHelper.prune(counts);
                    merger.settings.setLastMergeTime(mergeTime);
                }
                // The enabled check only adds an address log line; a fixed fallback text stands in
                // for an empty description.
                if (this.listener.isEnabled()) {
                    String addr = addressProvider.describe();
                    if (TextUtils.isEmpty(addr)) {
                        addr = decode(118, '\0', 11).intern();
                    }
                    SdkLogger.getInstance().log(

                            ServiceLoggingSettings.LogType.ADDRESS, decode(129, '\uaf6f', 28).intern(), addr);
                }

                if (topCandidates.get(0) != null) {
                    // Copies the candidate's places into a new set before storing it.
                    store.setHomeWifiSet(new HashSet(topCandidates.get(0).places));
                    Point geoPoint = new Point(topCandidates.get(0).latitude, topCandidates.get(0).longitude);
                    Location location1 = new Location("");
                    location1.setLongitude(topCandidates.get(0).longitude);
                    location1.setLatitude(topCandidates.get(0).latitude);
                    Object[] arr = new Object[]{location1, decode(157, '\0', 4).intern()};
                    store.setHomePoint(geoPoint);
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.PLACE, decode(161, '\0', 12).intern(), geoPoint, store.getHomeWifiSet().toString());
                } else {
                    // With no home candidate, the Wi-Fi set is emptied. Later intersections with
                    // it are therefore always empty.
                    store.setHomeWifiSet(new HashSet<>());
                    // -1000 is outside any valid latitude or longitude, so this marks the point as
                    // absent.
                    store.setHomePoint(new Point(-1000.0, -1000.0));
                    Object[] arr = new Object[]{null, decode(157, '\0', 4).intern()};
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.PLACE, decode(161, '\0', 12).intern(), decode(173, '\0', 5).intern());
                }

                if (topCandidates.get(1) != null) {
                    // Same handling as home, applied to the second candidate.
                    store.setWorkWifiSet(new HashSet(topCandidates.get(1).places));
                    Point geoPoint = new Point(topCandidates.get(1).latitude, topCandidates.get(1).longitude);
                    Location location1 = new Location("");
                    location1.setLongitude(topCandidates.get(1).longitude);
                    location1.setLatitude(topCandidates.get(1).latitude);
                    Object[] arr = new Object[]{location1, decode(178, '\u8111', 6).intern()};
                    store.setWorkPoint(geoPoint);
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.PLACE, decode(184, '\uf12b', 14).intern(), geoPoint, store.getWorkWifiSet().toString());
                } else {
                    store.setWorkWifiSet(new HashSet<>());
                    // Same out-of-range marker as for home.
                    store.setWorkPoint(new Point(-1000.0, -1000.0));
                    Object[] arr = new Object[]{null, decode(178, '\u8111', 6).intern()};
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.PLACE, decode(184, '\uf12b', 14).intern(), decode(173, '\0', 5).intern());
                }
            }
        }

        // Transitions: from home or work the place falls back to unknown once no MAC of that place
        // is in the scan. From unknown it moves to home or work on any shared MAC. Any other
        // stored value is left as it is.
        if (!store.getCurrentPlace().equalsIgnoreCase(decode(157, '\0', 4).intern())) {
            if (store.getCurrentPlace().equalsIgnoreCase(decode(178, '\u8111', 6).intern())) {
                // Holds the work MACs that also appear in this scan; empty means none of them was
                // seen.
                Collection<String> union = new HashSet<>(store.getWorkWifiSet());
                union.retainAll(wifiList);
                if (union.isEmpty()) {
                    this.eventSink
                            .report(EventSource.OFFICE_WIFI, Float.valueOf(0.0F));
                    store.setAtWorkByWifi(false);
                    this.markUnknown();
                }
            } else if (store.getCurrentPlace().equalsIgnoreCase(decode(49, '\u990d', 20).intern())) {
                Collection<String> intersection = new HashSet<>(store.getHomeWifiSet());
                intersection.retainAll(wifiList);
                // Home is tested first, so a scan sharing MACs with both sets selects home.
                if (!intersection.isEmpty()) {
                    this.eventSink
                            .report(EventSource.HOME_WIFI, Float.valueOf(1.0F));
                    store.setAtHomeByWifi(true);
                    this.markHome();
                } else {
                    intersection = new HashSet<>(store.getWorkWifiSet());
                    intersection.retainAll(wifiList);
                    if (!intersection.isEmpty()) {
                        this.eventSink
                                .report(EventSource.OFFICE_WIFI, Float.valueOf(1.0F));
                        store.setAtWorkByWifi(true);
                        this.markWork();
                    }
                }
            }
        } else {
            // Current place is home: one shared home MAC is enough to stay there.
            Collection<String> intersection = new HashSet<>(store.getHomeWifiSet());
            intersection.retainAll(wifiList);
            if (intersection.isEmpty()) {
                store.setAtHomeByWifi(false);
                this.markUnknown();
                this.eventSink
                        .report(EventSource.HOME_WIFI, Float.valueOf(0.0F));
            }
        }

    }


    /**
     * This value is also the one handleProximity and the transitions treat as unknown.
     */
    private void markUnknown() {
        store.setCurrentPlace(decode(49, '\u990d', 20).intern());
    }

    private void markHome() {
        store.setCurrentPlace(decode(157, '\0', 4).intern());
    }

    private void markWork() {
        store.setCurrentPlace(decode(178, '\u8111', 6).intern());
    }

    public void setEnabled(boolean enabled) {
        // Only sets the flag on the shared cache; this class never reads it.
        this.store.enabled = enabled;
    }
}
