/*
 * Robolectric tests that walk the train-alarm screens: TAActivity asks MainActivity for a station,
 * MainActivity opens AddCL to add one, and AddCL opens LocationPickerActivity or the location
 * settings. Robolectric does not carry results between activities, so each test builds the next
 * activity from the started intent and hands results back with receiveResult. The TA preferences
 * and the StationDatabase are the state the screens share. The helpers must run in order:
 * openPicker fills the controller and request fields that openAddStation and pickAddedStation rely
 * on, and pickAddedStation expects the picker that openAddStation stopped.
 */
package com.elnerel.trainalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elnerel.trainalarm.Ui.dialog;
import static com.elnerel.trainalarm.Ui.idle;
import static com.elnerel.trainalarm.Ui.press;
import static com.elnerel.trainalarm.Ui.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.crypto.AlarmMapActivity;
import app.crypto.LocationPickerActivity;
import app.crypto.MapFragmentWrapper;
import app.crypto.MapWrapper;
import app.crypto.SettingsActivity;
import app.crypto.Station;
import app.crypto.StationDatabase;
import app.crypto.WebViewActivity;

/**
 * Own stations (AddCL with the geocoder, the map picker and "locate me"), setting an alarm on the
 * map, the settings' theme and the contributors' page, each from TAActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnStationTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * openPicker sets this and the three fields after it; pickAddedStation and the map-alarm test
     * read them, so they stay null until openPicker has run.
     */
    private ActivityController<TAActivity> taController;
    private TAActivity ta;
    /**
     * Kept so the picker's answer can be handed back to TAActivity under the same request intent.
     */
    private ShadowActivity.IntentForResult pickRequest;
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("TA", 0);
        // The user has let the app use the location, as TAActivity asks on its start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A stored list of Indian stations, so that the picker opens on its list.
        prefs.edit().putBoolean("FL", false).putInt("SERIES", 1).apply();
        StationDatabase stations = new StationDatabase(app);
        // Positional values in the table's column order; NDLS at 28.64, 77.22 is where the
        // map-alarm test expects the camera.
        stations.getWritableDatabase().execSQL("INSERT INTO stations VALUES (?,?,?,?,?)",
                new Object[] {"NDLS", "New Delhi", 28.64, 77.22, "in"});
        stations.close();
    }

    /**
     * A short-lived connection reads what the screens committed; own stations are looked up with
     * their leading plus, as +PNJ.
     */
    private Station stored(String code) {
        StationDatabase stations = new StationDatabase(app);
        Station station = stations.findStation(code);
        stations.close();
        return station;
    }

    private static MapWrapper map(Activity activity, int id) {
        // The one-element array lets the callback hand the map out; the result is non-null only if
        // getMapAsync calls back before returning.
        MapWrapper[] map = new MapWrapper[1];
        ((MapFragmentWrapper) activity.getFragmentManager().findFragmentById(id)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    /** TAActivity, its "add alarm" and the station picker it opens. */
    private MainActivity openPicker() {
        taController = Robolectric.buildActivity(TAActivity.class).setup();
        ta = taController.get();
        shadowOf(ta).clickMenuItem(R.id.menuAddAlarm);
        pickRequest = shadowOf(ta).getNextStartedActivityForResult();
        // Built from TAActivity's own request, so the picker sees the extras a real start would
        // carry.
        mainController = Robolectric.buildActivity(MainActivity.class, pickRequest.intent).setup();
        return mainController.get();
    }

    /** The picker's "add station": AddCL, with the picker stopped behind it. */
    private ActivityController<AddCL> openAddStation(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menuAddLocation);
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        // Stopped here so that pickAddedStation can restart it, the order the controller's
        // lifecycle calls need.
        mainController.pause().stop();
        return Robolectric.buildActivity(AddCL.class, add).setup();
    }

    /**
     * setText replaces the fields' text, so a second fill corrects a form instead of appending to
     * it.
     */
    private static void fill(AddCL add, String name, String code) {
        ((EditText) add.findViewById(R.id.station_name)).setText(name);
        ((EditText) add.findViewById(R.id.station_code)).setText(code);
    }

    /** Taps the map picker's marker and confirms, handing the point back to AddCL. */
    private static void confirmPoint(AddCL add, LocationPickerActivity picker, Intent request) {
        MapWrapper map = map(picker, R.id.mapView);
        // Taps where the first marker already stands, so the confirmed point is the one the picker
        // placed.
        map.tap(map.getMarkers().get(0).getPosition());
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // Hands the picker's result code and intent to AddCL under the original request, as the
        // framework would on return.
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Back in the picker after AddCL saved code: the station is listed and takes a 25 km alarm. */
    private void pickAddedStation(String code) {
        // restart, start and resume take the stopped picker back to the front, as when AddCL
        // finishes.
        mainController.restart().start().resume();
        MainActivity main = mainController.get();
        idle();
        // The list is read only after the dialog shown on return is dismissed with its negative
        // button.
        press(DialogInterface.BUTTON_NEGATIVE);
        ListView list = main.findViewById(R.id.stationList);
        assertEquals(code, ((Station) list.getAdapter().getItem(0)).code);
        shadowOf(list).performItemClick(0);
        idle();
        // The neutral button of the tapped station's dialog is the choice that yields the 25 km
        // alarm checked below.
        press(DialogInterface.BUTTON_NEUTRAL);
        shadowOf(ta).receiveResult(pickRequest.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        ListView alarms = ta.findViewById(R.id.alarmList);
        // An alarm row holds the distance in its code text: code, a bar, then the distance, as
        // '+PNJ | 25km'.
        assertEquals(code + " | 25km", ((Station) alarms.getAdapter().getItem(0)).code);
    }

    @Test
    public void aStationFoundByNameIsSavedLocallyAndTakesAnAlarm() throws Exception {
        // try-with-resources closes the test server even when an assertion fails.
        try (StationServer server = new StationServer(app)) {
            AddCL add = openAddStation(openPicker()).get();
            fill(add, "Pune Junction", "PN1");
            add.findViewById(R.id.searchbutton).performClick();
            idle();
            // In the search dialog the negative button looks the name up; the map test uses the
            // neutral one and locate-me the positive one.
            press(DialogInterface.BUTTON_NEGATIVE);
            // The lookup answers later, so the test polls until AddCL has started the map picker.
            waitUntil(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
            assertEquals("Found: Pune Junction", ShadowToast.getTextOfLatestToast());
            Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
            // The found point reaches the map picker as the LAT extra, 18.5289 here.
            assertEquals(18.5289, request.getDoubleExtra("com.elnerel.trainalarm.LAT", 0), 1e-9);
            LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, request).setup().get();
            confirmPoint(add, picker, request);

            // The first submit, still with code PN1, is refused with the wrong-code message; only
            // the code changes before the next try.
            add.findViewById(R.id.submitbutton).performClick();
            assertEquals(app.getString(R.string.aclstationcodewrong), ShadowToast.getTextOfLatestToast());
            // A name of a single space is refused as blank, and the form stays open.
            fill(add, " ", "PNJ");
            add.findViewById(R.id.submitbutton).performClick();
            assertEquals(app.getString(R.string.aclstationnameblank), ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
            fill(add, "Pune Junction", "PNJ");
            add.findViewById(R.id.submitbutton).performClick();
            assertTrue(add.isFinishing());
            // Saved locally under the typed code with a leading plus, together with the name and
            // the confirmed point's longitude.
            Station saved = stored("+PNJ");
            assertEquals("Pune Junction", saved.name);
            assertEquals(73.8744, saved.longitude, 1e-9);
            // With one own station, the CCLIST preference is just its code.
            assertEquals("+PNJ", prefs.getString("CCLIST", null));
            pickAddedStation("+PNJ");
            // The next station added starts from an empty form.
            AddCL next = Robolectric.buildActivity(AddCL.class).setup().get();
            assertEquals("", ((EditText) next.findViewById(R.id.station_name)).getText().toString());
        }
    }

    @Test
    public void aNameTheGeocoderDoesNotKnowGoesToTheMapPicker() throws Exception {
        try (StationServer server = new StationServer(app)) {
            AddCL add = openAddStation(openPicker()).get();
            fill(add, "Nowhere Halt", "NWH");
            add.findViewById(R.id.searchbutton).performClick();
            idle();
            press(DialogInterface.BUTTON_NEGATIVE);
            waitUntil(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
            // An unknown name still opens the map picker, after the no-result toast.
            assertEquals(app.getString(R.string.getlatlong_noresult), ShadowToast.getTextOfLatestToast());
            Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
            // The LAT extra is then -200, outside the valid range of -90 to 90, instead of a found
            // point.
            assertEquals(-200, request.getDoubleExtra("com.elnerel.trainalarm.LAT", 0), 0);
        }
    }

    @Test
    public void aPointTappedOnTheMapIsSubmittedOnlineWithTheFormKeptMeanwhile() throws Exception {
        try (StationServer server = new StationServer(app)) {
            ActivityController<AddCL> controller = openAddStation(openPicker());
            AddCL add = controller.get();
            fill(add, "Lonavala", "LNL");
            add.findViewById(R.id.searchbutton).performClick();
            idle();
            // The neutral button skips the lookup and opens the map picker straight away.
            press(DialogInterface.BUTTON_NEUTRAL);
            Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
            // Recreated while the picker is open, the form comes back.
            controller.recreate();
            // recreate() makes a new AddCL, so the reference is fetched again; the old instance is
            // destroyed.
            add = controller.get();
            assertEquals("Lonavala", ((EditText) add.findViewById(R.id.station_name)).getText().toString());
            assertEquals("LNL", ((EditText) add.findViewById(R.id.station_code)).getText().toString());

            LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, request).setup().get();
            MapWrapper map = map(picker, R.id.mapView);
            // No search ran, so the picker opens with no marker until the tap.
            assertTrue(map.getMarkers().isEmpty());
            map.tap(new LatLng(18.75, 73.41));
            idle();
            assertEquals(1, map.getMarkers().size());
            confirmPoint(add, picker, request);
            // The confirmed point is kept in the TA preferences as text; the refused-station test
            // seeds these keys directly to rebuild a form.
            assertEquals("18.75", prefs.getString("LLAT", null));

            ((CheckBox) add.findViewById(R.id.code_confirm_checkbox)).setChecked(true);
            // Ticking the code confirmation raises a dialog, accepted before submit is pressed.
            idle();
            press(DialogInterface.BUTTON_POSITIVE);
            add.findViewById(R.id.submitbutton).performClick();
            idle();
            // Submitting online first asks for the contributor's name, which reappears in the
            // thank-you toast.
            AlertDialog name = dialog();
            EditText field = (EditText) shadowOf(name).getView();
            field.setText("Asha");
            press(DialogInterface.BUTTON_POSITIVE);
            AddCL submitting = add;
            waitUntil(submitting::isFinishing);

            assertEquals(1, prefs.getInt("UID", 0));
            // CSLIST gains the code only for an accepted submission; the refused case below leaves
            // it unset.
            assertEquals("+LNL", prefs.getString("CSLIST", null));
            assertTrue(ShadowToast.showedToast("Lonavala [LNL] submitted. Thank you, Asha!"));
            pickAddedStation("+LNL");
        }
    }

    @Test
    public void aStationTheServerKnowsIsRefusedButKeptOnThePhone() throws Exception {
        try (StationServer server = new StationServer(app)) {
            // Seeds the form state AddCL restores, so an AddCL built without an intent is ready to
            // submit Pune [PUNE] with no search or map.
            prefs.edit().putString("LLAT", "18.53").putString("LLON", "73.87").putBoolean("CMOPENED", true)
                    .putString("LNAME", "Pune").putString("LCODE", "PUNE").putBoolean("LRSCB", true)
                    .putBoolean("RSINFO", false).putInt("UID", 1).putBoolean("ACLFL", false).apply();
            AddCL add = Robolectric.buildActivity(AddCL.class).setup().get();
            add.findViewById(R.id.submitbutton).performClick();
            idle();
            press(DialogInterface.BUTTON_POSITIVE);
            waitUntil(add::isFinishing);
            assertTrue(ShadowToast.showedToast(app.getString(R.string.location_already_added)));
            // Although the server refuses it, the station is saved on the phone under +PUNE.
            assertNotNull(stored("+PUNE"));
            assertNull(prefs.getString("CSLIST", null));
        }
    }

    @Test
    public void locateMeTakesAGoodEnoughFixAfterTheLocationSettings() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS starts off so that locate-me first offers the location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<AddCL> controller = openAddStation(openPicker());
        AddCL add = controller.get();
        fill(add, "Karjat", "KJT");
        add.findViewById(R.id.searchbutton).performClick();
        idle();
        // The positive button of the search dialog starts locate-me; the second positive below
        // accepts the offer to open the settings.
        press(DialogInterface.BUTTON_POSITIVE);
        // GPS is off: the user goes to the location settings and turns it on.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(add).getNextStartedActivity().getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This round trip from pause to resume stands for the return from the settings screen,
        // with GPS now on.
        controller.pause().stop().restart().start().resume();
        idle();

        // Too rough a fix is passed over.
        shadowOf(lm).simulateLocation(fix(18.0, 73.0, 400));
        idle();
        // At 400 m the first fix leaves submit disabled while 20 m below is taken, so the accuracy
        // limit lies between them.
        assertFalse(add.findViewById(R.id.submitbutton).isEnabled());
        // Moves the main looper's clock 2 s on, so the second fix, stamped when made, is newer
        // than the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(lm).simulateLocation(fix(18.91, 73.32, 20));
        idle();
        // The accepted accuracy, 20 m as a float, fills the toast's format argument.
        assertEquals(add.getString(R.string.getlatlong_acc_5, 20f), ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.submitbutton).isEnabled());
        add.findViewById(R.id.submitbutton).performClick();
        // With no server open, submit stores the station on the phone at the fix's position.
        Station saved = stored("+KJT");
        assertEquals(18.91, saved.latitude, 1e-9);
        pickAddedStation("+KJT");
    }

    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Both clocks are stamped at creation, so the fix's age is near zero when it is delivered.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void anAlarmSetOnTheMapReachesTheAlarmList() {
        // With STNFAV set to [NDLS], row 0 of the picker is the seeded station, whose position the
        // camera check below expects.
        prefs.edit().putString("STNFAV", "[NDLS]").apply();
        MainActivity main = openPicker();
        shadowOf((ListView) main.findViewById(R.id.stationList)).performItemClick(0);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // Two positive buttons in turn lead to the alarm map instead of setting an alarm directly.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent mapIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmMapActivity.class.getName(), mapIntent.getComponent().getClassName());

        AlarmMapActivity alarmMap = Robolectric.buildActivity(AlarmMapActivity.class, mapIntent).setup().get();
        MapWrapper map = map(alarmMap, R.id.alarmMapView);
        assertEquals(new LatLng(28.64, 77.22), map.getCameraPosition().target);
        // Four circles are drawn around the station; the first has a radius of 25000 m, the 25 km
        // alarm.
        assertEquals(4, map.getCircles().size());
        assertEquals(25000, map.getCircles().get(0).options.radius, 0);
        map.tap(new LatLng(28.64, 77.22));
        idle();
        // Row 2 of the tapped point's list sets the 10 km alarm the list shows below, 10000 m in
        // the service request.
        dialog().getListView().performItemClick(null, 2, 2);
        idle();
        assertTrue(alarmMap.isFinishing());
        Intent back = shadowOf(alarmMap).getNextStartedActivity();
        assertEquals(TAActivity.class.getName(), back.getComponent().getClassName());

        // The alarm map returns through a new intent to the existing TAActivity, delivered while
        // it is paused.
        taController.pause().newIntent(back).resume();
        ListView alarms = ta.findViewById(R.id.alarmList);
        assertEquals(1, alarms.getAdapter().getCount());
        assertEquals("NDLS | 10km", ((Station) alarms.getAdapter().getItem(0)).code);
        // Once the alarm is set, NALARMCODE is gone from the preferences.
        assertFalse(prefs.contains("NALARMCODE"));
        assertEquals(10000L, shadowOf(app).getNextStartedService().getLongExtra("radius", 0));
    }

    @Test
    public void aThemeChosenInTheSettingsRestartsTheAlarmListWithIt() {
        // The settings show the ringtones' titles: the host has a sound for each default.
        for (int type : new int[] {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE}) {
            Uri sound = RingtoneManager.getDefaultUri(type);
            // Robolectric's media player knows only sources registered here; each default tone
            // gets a 1000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // A silent tone for 25 km alarms, stored as an empty value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_25kmrt", "").apply();
        ActivityController<TAActivity> taController = Robolectric.buildActivity(TAActivity.class).setup();
        shadowOf(taController.get()).clickMenuItem(R.id.menuSettings);
        Intent open = shadowOf(taController.get()).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // The silent choice shows an empty summary.
        assertEquals("", settings.findPreference("pref_25kmrt").getSummary().toString());
        ListPreference theme = (ListPreference) settings.findPreference("pref_theme");
        // As a choice in the list does: the listener, then the value.
        assertTrue(theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "3"));
        // After the value is set, the settings have finished and started a new copy of themselves.
        theme.setValue("3");
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_theme", null));

        // Pausing and resuming the list is where it applies the stored theme, checked against the
        // style SettingsActivity maps 3 to.
        taController.pause().resume();
        idle();
        assertFalse(prefs.contains("T_C"));
        assertEquals(SettingsActivity.getThemeStyle(3), (int) shadowOf(taController.get()).callGetThemeResId());
    }

    @Test
    public void theContributorsPageOpensFromTheServerWithItsRefreshAndErrorPage() throws Exception {
        try (StationServer server = new StationServer(app)) {
            // Set true so that AddCL offers the contributors' button clicked below.
            prefs.edit().putBoolean("SHOWCTR", true).apply();
            AddCL add = openAddStation(openPicker()).get();
            add.findViewById(R.id.contribbutton).performClick();
            Intent page = shadowOf(add).getNextStartedActivity();
            ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
            WebView web = controller.get().findViewById(R.id.webview);
            assertEquals(server.url + "/ta/contrib.php", shadowOf(web).getLastLoadedUrl());
            assertEquals(app.getString(R.string.trainContrib), controller.get().getTitle().toString());

            // A link that no installed app opens is passed over.
            shadowOf(app).checkActivities(true);
            // With checkActivities on, an intent no app resolves is not started; the client still
            // returns true, so the WebView does not load the link.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:contrib@stations.example"));
            shadowOf(controller.get()).clickMenuItem(R.id.action_refresh);
            assertEquals(1, shadowOf(web).getReloadInvocations());
            // Error -2 with its description goes to the client, which loads an error page naming
            // both the code and the text.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup failed", server.url);
            String error = shadowOf(web).getLastLoadDataWithBaseURL().data;
            assertTrue(error, error.contains(app.getString(R.string.webViewError)) && error.contains("Error -2: host lookup failed"));
        }
    }
}
