package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.userprofile.config.ConfigStatus;

/**
 * The rules that the SDK's jobs and configuration downloads rest on. The public paths stop at
 * hidden strings (README), so the rules are reached where they are computed: a due job is logged
 * (PendingFlusher:47) before it runs, and a ConfigStore is never built (ConfigStore:60). The daily
 * table rotation has no such place: EventStore (:45), PendingEventTable (:19) and
 * ActivityTrackerHub (:33) stop in their constructors, and the rotation's SQL is hidden too
 * (EventStore:116, PendingEventTable:85).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInfraRulesTest {
    private static final long HOUR = 3600000L;

    @After
    public void unplug() {
        MobilityService.record.powerConnected = false;
        MobilityService.networkStatus.wifiConnected = false;
    }

    /** Whether the flusher finds the jobs due at a time (it logs due jobs by a hidden string). */
    private static boolean due(PendingFlusher flusher, long time, HashSet<Record> jobs) throws Exception {
        Method collectDue = PendingFlusher.class.getDeclaredMethod("collectDue", long.class, HashSet.class);
        collectDue.setAccessible(true);
        return !((List<?>) collectDue.invoke(flusher, time, jobs)).isEmpty();
    }

    @Test
    public void aJobIsDueAfterItsPeriodOnceItsConditionsOfTheHourHold() throws Exception {
        // As ConfigStore schedules its refresh: every day, charging and on Wi-Fi in the first hour
        // after that, on Wi-Fi in the second, then whatever the device does.
        Record.RecordBuilder builder = new Record.RecordBuilder("config", null);
        builder.baseOffset = 24 * HOUR;
        builder.pairs.add(new Pair<>(3L, HOUR));
        builder.pairs.add(new Pair<>(2L, HOUR));
        JobRequest job = builder.build();
        HashSet<Record> jobs = new HashSet<>(Arrays.asList(job));
        final long now = System.currentTimeMillis();
        PendingFlusher flusher = new PendingFlusher(new Clock() {
            @Override
            public long now() {
                return now;
            }
        }, new StringCipher(null));

        MobilityService.record.powerConnected = true;
        MobilityService.networkStatus.wifiConnected = true;
        job.lastUpdate = now - 24 * HOUR;
        assertTrue(flusher.flushExpired(jobs).isEmpty());
        assertTrue(due(flusher, now + 1, jobs));

        MobilityService.record.powerConnected = false;
        assertFalse(due(flusher, now + HOUR / 2, jobs));
        assertTrue(due(flusher, now + 3 * HOUR / 2, jobs));
        MobilityService.networkStatus.wifiConnected = false;
        assertFalse(due(flusher, now + 3 * HOUR / 2, jobs));
        assertTrue(due(flusher, now + 2 * HOUR + 1, jobs));
    }

    private static ZoneRule zone(String name, float weight) throws Exception {
        Constructor<ZoneRule> zone = ZoneRule.class.getDeclaredConstructor(String.class, float.class, String.class);
        zone.setAccessible(true);
        return zone.newInstance(name, weight, null);
    }

    @Test
    public void aNewConfigurationIsDiffedIntoAddedUpdatedAndRemovedEntries() throws Exception {
        ArrayList<ZoneRule> old = new ArrayList<>(Arrays.asList(zone("maps", 1), zone("mail", 1), zone("news", 1)));
        ArrayList<ZoneRule> fresh = new ArrayList<>(Arrays.asList(zone("maps", 1), zone("MAIL", 2), zone("chat", 1)));
        Method merge = ConfigStore.class.getDeclaredMethod("mergeEntries", ArrayList.class, ArrayList.class);
        merge.setAccessible(true);

        Map<String, ConfigStatus> statuses = new HashMap<>();
        for (Object entry : (List<?>) merge.invoke(null, old, fresh)) {
            statuses.put(((ConfigEntry) entry).getName(), ((ConfigEntry) entry).getStatus());
        }
        Map<String, ConfigStatus> expected = new HashMap<>();
        expected.put("MAIL", ConfigStatus.UPDATED);
        expected.put("chat", ConfigStatus.ADDED);
        expected.put("news", ConfigStatus.REMOVED);
        assertEquals(expected, statuses);
    }
}
