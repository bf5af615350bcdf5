/*
 * Drives the alarm list under Robolectric by writing alarms straight into AlarmDatabase and the TA
 * preferences, then building TAActivity or MainActivity and checking the list rows, the count
 * text, the service intents started and the per-alarm flags. Each alarm has a boolean preference
 * keyed by its id: false while waiting, true once reached, and absent after removal. Location
 * alerts and boot arrive as broadcasts. Every click that posts work is followed by idle(), so the
 * main looper runs that work before the asserts.
 */
package com.elnerel.trainalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elnerel.trainalarm.Ui.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.crypto.AlarmDatabase;
import app.crypto.StationDatabase;

/** The alarm list's jobs, through TAActivity, MainActivity and the two receivers. */
@RunWith(RobolectricTestRunner.class)
public class TAActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Preferences named TA, opened in mode 0, hold the per-alarm flags and the counters these
        // tests read.
        prefs = app.getSharedPreferences("TA", 0);
        // Alarms stored here already carry their distance; the one-time rename has run.
        prefs.edit().putBoolean("RNCDS", false).apply();
        StationDatabase stations = new StationDatabase(app);
        // Only NDLS is seeded, so any other alarm code has no matching station.
        stations.getWritableDatabase().execSQL("INSERT INTO stations VALUES (?,?,?,?,?)",
                new Object[] {"NDLS", "New Delhi", 28.64, 77.22, "in"});
        stations.close();
    }

    private long storeAlarm(String code) {
        AlarmDatabase alarms = new AlarmDatabase(app);
        // The code joins station and distance with " | ", e.g. "NDLS | 25km", which the list row
        // splits into description NDLS and divider 25km.
        alarms.getWritableDatabase().execSQL("INSERT INTO alarms (code, name, latitude, longitude) VALUES (?,?,?,?)",
                new Object[] {code, "New Delhi", 28.64, 77.22});
        // The id is looked up by the inserted code; the Station's other fields are left blank.
        long id = alarms.idOfAlarm(new app.crypto.Station(code, "", 0, 0));
        alarms.close();
        // Marks the new alarm as not yet reached; later tests read this key as true once the alarm
        // fires and expect it gone after removal.
        prefs.edit().putBoolean(String.valueOf(id), false).apply();
        return id;
    }

    private static ListView alarmList(Activity activity) {
        return activity.findViewById(R.id.alarmList);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void startShowsTheStoredAlarms() {
        storeAlarm("NDLS | 25km");
        TAActivity activity = Robolectric.buildActivity(TAActivity.class).setup().get();
        // Starting the list asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        ListView list = alarmList(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1 alarm set, 0 reached", text(activity, R.id.alarmCount));
        // A null convertView makes the adapter build a fresh row to inspect.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("New Delhi", ((TextView) row.findViewById(R.id.entryTitle)).getText().toString());
        assertEquals("NDLS", ((TextView) row.findViewById(R.id.entryDescription)).getText().toString());
        assertEquals("25km", ((TextView) row.findViewById(R.id.divider)).getText().toString());
    }

    @Test
    public void anAlarmWhoseStationIsNoLongerListedStillShows() {
        // GONE matches no seeded station, yet the row still takes its title from the alarm's own
        // stored name.
        storeAlarm("GONE | 5km");
        TAActivity activity = Robolectric.buildActivity(TAActivity.class).setup().get();
        ListView list = alarmList(activity);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("New Delhi", ((TextView) row.findViewById(R.id.entryTitle)).getText().toString());
        assertEquals("GONE", ((TextView) row.findViewById(R.id.entryDescription)).getText().toString());
    }

    @Test
    public void aStationPickedInMainActivityBecomesAnAlarmAndAnAlert() {
        // A country list is stored and the station is a favourite, so MainActivity lists it.
        prefs.edit().putBoolean("FL", false).putInt("SERIES", 1).putString("STNFAV", "[NDLS]").apply();
        TAActivity ta = Robolectric.buildActivity(TAActivity.class).setup().get();
        ShadowActivity shadowTa = shadowOf(ta);
        // The add menu item opens MainActivity for a result, which Robolectric records rather than
        // runs.
        shadowTa.clickMenuItem(R.id.menuAddAlarm);
        ShadowActivity.IntentForResult request = shadowTa.getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), request.intent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, request.intent).setup().get();
        ListView stations = main.findViewById(R.id.stationList);
        // Clicking the first station opens a dialog whose neutral button confirms the pick, here
        // as 25 km judging by the stored code NDLS | 25km, and MainActivity then finishes with its
        // result.
        shadowOf(stations).performItemClick(0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(main.isFinishing());
        // Robolectric does not pass results between activities, so the finished result is handed
        // to TAActivity by hand.
        shadowTa.receiveResult(request.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());

        assertEquals(1, alarmList(ta).getAdapter().getCount());
        AlarmDatabase alarms = new AlarmDatabase(app);
        long id = alarms.idOfAlarm(new app.crypto.Station("NDLS | 25km", "", 0, 0));
        alarms.close();
        // The new alarm queues an add-alert service intent carrying its id, the station's
        // coordinates and a radius in metres.
        Intent alert = nextService();
        assertEquals("fenronor.pd.service.ADD_LOCATION_ALERT", alert.getAction());
        assertEquals("fenronor.pd.service.MobilityService", alert.getComponent().getClassName());
        assertEquals(id, alert.getLongExtra("id", -1));
        assertEquals(28.64, alert.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(77.22, alert.getDoubleExtra("longitude", 0), 1e-9);
        // 25 km becomes 25 × 1000 = 25000 m.
        assertEquals(25000L, alert.getLongExtra("radius", 0));
        assertTrue(prefs.contains(String.valueOf(id)));
        assertFalse(prefs.getBoolean(String.valueOf(id), true));
        // The same station and distance again is refused, with no second alert.
        Intent again = new Intent().putExtra("com.elnerel.trainalarm.CODE", "NDLS").putExtra("com.elnerel.trainalarm.DIST", 25);
        // CODE NDLS with DIST 25 gives the existing NDLS | 25km again, so the list stays at one
        // row.
        shadowTa.receiveResult(request.intent, Activity.RESULT_OK, again);
        assertEquals(1, alarmList(ta).getAdapter().getCount());
        // The first alert was already taken off the queue above, so null here means no new one was
        // started.
        assertNull(nextService());
    }

    @Test
    public void removingAnAlarmRemovesItsAlert() {
        long id = storeAlarm("NDLS | 10km");
        TAActivity activity = Robolectric.buildActivity(TAActivity.class).setup().get();
        ListView list = alarmList(activity);
        // A long press on row 0 asks for confirmation; the positive button removes the alarm.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent remove = nextService();
        // The alert is withdrawn by the same id that storeAlarm returned.
        assertEquals("fenronor.pd.service.REMOVE_LOCATION_ALERT", remove.getAction());
        assertEquals(id, remove.getLongExtra("id", -1));
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(prefs.contains(String.valueOf(id)));
        // With no alarms left, the count line shows the bookmark hint instead of a count.
        assertEquals(app.getString(R.string.hintBookmark), text(activity, R.id.alarmCount));
    }

    @Test
    public void anAlertForAStoredAlarmOpensTheListWhichRingsAndMarksItFired() {
        long id = storeAlarm("NDLS | 5km");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The near alarm's ringtone, as the settings store it, is a sound the player knows.
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_5kmrt", tone.toString()).apply();
        // A 60000 ms duration and no preparation delay let the shadow player prepare and still be
        // playing when checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every player created is collected; the last one is taken as the ringing one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // The receiver answers an alert for a stored, unreached alarm by opening TAActivity with
        // that id as ALID.
        app.sendBroadcast(new Intent("fenronor.pd.service.intent.LOCATION_ALERT").putExtra("id", id));
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TAActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("com.elnerel.trainalarm.ALID", -1));

        TAActivity activity = Robolectric.buildActivity(TAActivity.class, open).setup().get();
        // Opening with ALID marks the alarm reached, so the count line reads 1 set, 1 reached.
        assertTrue(prefs.getBoolean(String.valueOf(id), false));
        assertEquals("1 alarm set, 1 reached", text(activity, R.id.alarmCount));
        AlertDialog ringing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ringing.isShowing());
        // While ringing, the window keeps the screen on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // The positive button stops the ringing: the player is released, the keep-on flag is
        // cleared, and ALTRIGCOUNT is stored as 1.
        ringing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(1, prefs.getInt("ALTRIGCOUNT", 0));

        // Once fired, a repeated alert opens nothing.
        app.sendBroadcast(new Intent("fenronor.pd.service.intent.LOCATION_ALERT").putExtra("id", id));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAlertForAnUnknownIdIsWithdrawn() {
        // No alarm was stored, so id 99 is unknown; the receiver sends a remove request for that
        // id and opens nothing.
        app.sendBroadcast(new Intent("fenronor.pd.service.intent.LOCATION_ALERT").putExtra("id", 99L));
        idle();
        Intent remove = nextService();
        assertEquals("fenronor.pd.service.REMOVE_LOCATION_ALERT", remove.getAction());
        assertEquals(99L, remove.getLongExtra("id", -1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootPostsTheAlarmNotificationOnlyWhileAlarmsAreSet() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With no ALNCOUNT stored, boot posts no notification with id 0.
        assertNull(shadowOf(nm).getNotification(0));

        // ALNCOUNT 2 and ALTRIGCOUNT 1 show as "2 alarms set, 1 reached", with the plural where
        // one alarm gave "1 alarm".
        prefs.edit().putInt("ALNCOUNT", 2).putInt("ALTRIGCOUNT", 1).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Notification notification = shadowOf(nm).getNotification(0);
        assertNotNull(notification);
        assertEquals("2 alarms set, 1 reached", shadowOf(notification).getContentText().toString());
        // The notification cannot be cleared, and its first action is the cancel one.
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(app.getString(R.string.alarm_cancel), notification.actions[0].title.toString());
    }

    @Test
    public void theNotificationsCancelActionEndsEveryAlarm() {
        long id = storeAlarm("NDLS | 15km");
        // ALNCOUNT 1 makes the boot broadcast post the notification that the cancel should later
        // clear.
        prefs.edit().putInt("ALNCOUNT", 1).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        TAActivity activity = Robolectric.buildActivity(TAActivity.class).setup().get();
        // This test uses an intent with the nlm flag set, delivered to the running list, as the
        // cancel action.
        activity.onNewIntent(new Intent(app, TAActivity.class).putExtra("com.elnerel.ita.nlm", true));

        // Cancelling sends one remove-all request, empties the list, drops the alarm's flag and
        // withdraws notification 0.
        assertEquals("fenronor.pd.service.REMOVE_ALL_LOCATION_ALERT", nextService().getAction());
        assertEquals(0, alarmList(activity).getAdapter().getCount());
        assertFalse(prefs.contains(String.valueOf(id)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
    }
}
