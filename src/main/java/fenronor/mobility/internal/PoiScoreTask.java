/*
 * Scores, on a background thread, how well one location fix falls inside each candidate POI
 * polygon, then passes the scores and the fix time to Callback in onPostExecute. Each score is the
 * share of 20 weighted probes that land inside the polygon. POIs with no hit are left out of the
 * map.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.poi.POI;

import android.location.Location;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PoiScoreTask extends AsyncTask {
    private ArrayList pois;
    private PoiLookup lookup;
    private Callback callback;
    private Location location;

    public PoiScoreTask(PoiLookup lookup, Location location, ArrayList pois, Callback callback) {
        this.lookup = lookup;
        this.location = location;
        this.pois = pois;
        this.callback = callback;
    }

    // Samples 16 points on a circle of the accuracy radius; the fix itself weighs 4
    @Override
    protected final Object doInBackground(Object[] params) {
        Location location = this.location;
        List pois = this.pois;
        Map poiMap = new HashMap();
        // The reported accuracy in metres is scaled by a fixed factor into a coordinate offset,
        // and that same offset is applied to latitude and longitude.
        double accu = location.getAccuracy() / 1000.0F * 0.0090437173295711D;
        double lat = location.getLatitude();
        double lon = location.getLongitude();

        for (Object poi : pois) {
            int probes = 0;
            int step = 0;

            for (int steps = 16; step < steps; ++step) {
                // Each step adds pi/8, so the 16 steps cover one full turn.
                double angle = 0.39269908169872414D * (double) step;
                double probeLat = lat + Math.cos(angle) * accu;
                double probeLon = lon + Math.sin(angle) * accu;

                if (((POI) poi).getPolygon().contains(new Point(probeLat, probeLon)) == true) {
                    ++probes;
                }
            }

            if (((POI) poi).getPolygon().contains(new Point(location.getLatitude(), location.getLongitude())) == true) {
                probes += 4;
            }

            if (probes != 0) {
                // There are at most 16 + 4 = 20 probes, so scores fall in (0, 1]. For example, 8
                // ring hits plus the fix give 12/20 = 0.6.
                poiMap.put(poi, Float.valueOf((float) probes / (float) 20));
            }
        }

        return poiMap;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Map poiScoreMap = (Map) result;
        super.onPostExecute(poiScoreMap);
        this.callback.onScores(poiScoreMap, this.location.getTime());
    }

    public interface Callback{
        void onScores(Map<POI, Float> scores, long time);
    }
}
