package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.common.Polygon;
import fenronor.pd.service.api.poi.EmptyPoi;
import fenronor.pd.service.api.poi.POI;

/**
 * The rules that picking home and work and voting for a POI rest on; in the service both jobs stop
 * first at hidden strings (README).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndPoiRulesTest {

    /** A Wi-Fi MAC seen so many times in each hour of the day. */
    private static Map<Integer, Integer> seen(int... hourCounts) {
        Map<Integer, Integer> hours = new HashMap<>();
        for (int i = 0; i < hourCounts.length; i += 2) {
            hours.put(hourCounts[i], hourCounts[i + 1]);
        }
        return hours;
    }

    @Test
    public void homeIsThePlaceOfTheNightHoursAndWorkThatOfTheMiddayHours() {
        PlaceCandidate flat = new PlaceCandidate(1, new ArrayList<>(Arrays.asList("flat")));
        PlaceCandidate office = new PlaceCandidate(2, new ArrayList<>(Arrays.asList("office")));
        PlaceCandidate gym = new PlaceCandidate(3, new ArrayList<>(Arrays.asList("gym")));
        HashMap<String, Map<Integer, Integer>> visits = new HashMap<>();
        visits.put("flat", seen(1, 5, 3, 4, 12, 1));
        visits.put("office", seen(12, 6, 14, 5, 5, 1));
        // Often seen, but in the evening: neither home nor work.
        visits.put("gym", seen(19, 30, 20, 30));

        ArrayList picked = ClusterMerger.pickBestClusters(visits, new ArrayList<>(Arrays.asList(flat, office, gym)));
        assertEquals(flat, picked.get(0));
        assertEquals(office, picked.get(1));
    }

    @Test
    public void aFixInsideAPoiScoresFullyAndWinsTheVote() {
        Polygon station = Polygon.Builder().addVerticesArray(Arrays.asList(new Point(18.50, 73.80),
                new Point(18.50, 73.90), new Point(18.56, 73.90), new Point(18.56, 73.80))).close().build();
        POI poi = new POI(7, "Pune Junction", "railway_station", "", "", "", station, new Point(18.53, 73.87), false, 0);
        Location fix = new Location("gps");
        fix.setLatitude(18.53);
        fix.setLongitude(73.87);
        fix.setAccuracy(20);

        @SuppressWarnings("unchecked")
        Map<POI, Float> scores = (Map<POI, Float>) new PoiScoreTask(new PoiLookup(), fix,
                new ArrayList<>(Arrays.asList(poi)), null).doInBackground(new Object[0]);
        assertEquals(1.0F, scores.get(poi), 1e-6);

        // Seen once the POI's score counts 80 %, twice 90 %; the empty POI never outvotes a POI.
        HashMap<POI, List<Float>> votes = new HashMap<>();
        votes.put(new EmptyPoi(), new ArrayList<>(Arrays.asList(1.0F, 1.0F, 1.0F)));
        votes.put(poi, new ArrayList<>(Arrays.asList(1.0F)));
        Pair<POI, Float> vote = PoiVoter.pickBest(votes);
        assertEquals(poi, vote.first);
        assertEquals(0.8F, vote.second, 1e-6);
        votes.put(poi, new ArrayList<>(Arrays.asList(1.0F, 1.0F)));
        assertEquals(0.9F, PoiVoter.pickBest(votes).second, 1e-6);
        // A POI that scores nothing wins no vote: the empty POI stays.
        votes.put(poi, new ArrayList<>(Arrays.asList(0.0F)));
        assertTrue(PoiVoter.pickBest(votes).first.isEmptyPoi());
    }
}
