/*
 * Holds one named POI cache: its list, the location of the last fetch, a loaded flag and a
 * SharedPreferences file. decode rebuilds strings from charTable with the same position-times-key
 * XOR scheme the parser uses, but with its own key, and PoiLoader calls it for preference keys and
 * log text.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.poi.POI;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiStore {
    private static char[] charTable = {};
    private static long charKey = 3998166789453363786L;
    final String cacheName;
    SharedPreferences prefs;
    List<POI> pois;
    transient boolean loaded;
    Location lastLocation;
    transient Context context;

    public PoiStore(MobilityService context, String cacheName) {
        this.pois = Collections.emptyList();
        this.loaded = false;
        this.lastLocation = null;
        this.context = context;
        this.cacheName = cacheName;
        // cacheName must be assigned before this line because getFileName reads it. The
        // preferences file and the cache file share one name: cacheName plus a decoded suffix.
        SharedPreferences preferences = this.context.getSharedPreferences(this.getFileName(), Context.MODE_PRIVATE);
        this.prefs = preferences;
        // This replaces the empty list assigned at the start, so a new store holds a mutable,
        // empty list.
        this.pois = new ArrayList<>();
    }

    final String getFileName() {
        return this.cacheName + decode(0, '\0', 11).intern();
    }

    static String decode(int offset, char mask, int length) {
        char[] result = new char[length];
        for (int pos = 0; pos < length; pos++) {
            result[pos] = (char) (charTable[offset + pos] ^ pos * charKey ^ mask);
        }
        return new String(result);
    }
}
