package fenronor.pd.service.userprofile.attributes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/**
 * The statistics a POI dwell feeds into an attribute. The way there (PoiDwellListener,
 * UserProfileManager.onDwell, BaseAttribute.resolveProperty) stops first at hidden strings (README).
 */
public class DwellStatisticsTest {

    private static final long MINUTE = 60000L;

    @Test
    public void aDwellCountsInItsDayItsWeekAndTheTotalsAndSixteenWeeksAreKept() {
        Calendar monday = Calendar.getInstance();
        monday.set(2026, Calendar.DECEMBER, 14, 9, 0, 0);
        BaseAttributeStatistics stats = new BaseAttributeStatistics(monday.getTimeInMillis());
        Week week = stats.weeks.getLast();
        stats.recordSample(90 * MINUTE, week, 2);
        stats.recordSample(30 * MINUTE, week, 2);
        stats.recordSample(45 * MINUTE, week, 4);

        assertEquals(2.0, week.days[2].hours, 1e-9);
        assertEquals(2, week.days[2].sessionCount);
        assertEquals(0.75, week.days[4].hours, 1e-9);
        assertEquals(0.0, week.days[3].hours, 1e-9);
        assertEquals(4, week.lastActiveDay());
        // The week and the totals: hours, sessions and the days that came into use.
        assertEquals(2.75, week.hours, 1e-9);
        assertEquals(3, week.sessionCount);
        assertEquals(2, week.emptyDayCount);
        assertEquals(2.75, stats.totalHours, 1e-9);
        assertEquals(3, stats.sessionCount);
        assertEquals(2, stats.emptyDayCount);

        // Each new week starts empty at its first day; past 16 weeks the oldest goes.
        for (int i = 1; i <= 16; i++) {
            stats.addWeek(monday.getTimeInMillis() + i * 7 * 24 * 60 * MINUTE);
        }
        assertEquals(16, stats.weeks.size());
        assertEquals(BaseAttributeStatistics.startOfWeek(monday.getTimeInMillis() + 7 * 24 * 60 * MINUTE),
                stats.weeks.getFirst().weekStart);
        assertEquals(-1, stats.weeks.getLast().lastActiveDay());
    }
}
