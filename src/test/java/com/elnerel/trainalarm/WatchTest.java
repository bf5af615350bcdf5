/*
 * Checks the watch screen MainActivityW and the watch map under Robolectric, with fine location
 * granted and a network fix at 28.50, 77.22 before each test. storeAlarm writes one NDLS | 25km
 * alarm at 28.64, 77.22. startWatch builds the watch and then calls Start.runStartedServices, so
 * the status reflects that alarm before any assertion. Later fixes are delivered by simulating a
 * new location and idling the main looper. The permission test calls onRequestPermissionsResult
 * directly with a granted or denied result.
 */
package com.elnerel.trainalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crypto.ApiClient;
import app.crypto.ConfirmationScreen;
import app.crypto.MapActivity;
import app.crypto.MapFragmentWrapper;
import app.crypto.MapWrapper;
import app.crypto.NodeLookup;
import app.crypto.AlarmDatabase;
import app.crypto.Wearable;

/** The watch part's jobs: the watch screen, its tap, and the listener services of both ends. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(FINE);
        // The default fix lies 0.14° of latitude south of New Delhi, on the same meridian.
        fix(28.50);
    }

    /** A location fix on the LocationManager, at latitude lat on New Delhi's meridian. */
    private void fix(double lat) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(77.22);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void storeAlarm() {
        AlarmDatabase alarms = new AlarmDatabase(app);
        alarms.getWritableDatabase().execSQL("INSERT INTO alarms (code, name, latitude, longitude) VALUES (?,?,?,?)",
                new Object[] {"NDLS | 25km", "New Delhi", 28.64, 77.22});
        alarms.close();
    }

    private static TextView status(MainActivityW watch) {
        return watch.findViewById(R.id.status);
    }

    private MainActivityW startWatch() throws Exception {
        MainActivityW watch = Robolectric.buildActivity(MainActivityW.class).setup().get();
        Start.runStartedServices(app);
        return watch;
    }

    @Test
    public void theWatchShowsThePhonesAlarmAndItsDistance() throws Exception {
        storeAlarm();
        MainActivityW watch = startWatch();
        String shown = status(watch).getText().toString();
        // 0.14° × about 111.2 km per degree ≈ 15.6 km, shown rounded as 16 km.
        assertTrue(shown, shown.contains("16 km\nto New Delhi (NDLS)"));

        fix(28.60);
        // Idling the main looper lets the new fix reach the screen before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        shown = status(watch).getText().toString();
        // 0.04° ≈ 4.4 km, shown as 4 km.
        assertTrue(shown, shown.contains("4 km\nto New Delhi (NDLS)"));
    }

    @Test
    public void ambientModeTurnsTheScreenBlackAndBack() throws Exception {
        TextView status = status(startWatch());
        // Screen off switches the status to ambient style, a black background without
        // anti-aliasing; screen on brings back the colour and smoothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF000000, ((ColorDrawable) status.getBackground()).getColor());
        assertFalse(status.getPaint().isAntiAlias());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF2196F3, ((ColorDrawable) status.getBackground()).getColor());
        assertTrue(status.getPaint().isAntiAlias());
    }

    @Test
    public void withoutAnAlarmATapOpensTheAlarmListOnThePhone() throws Exception {
        MainActivityW watch = startWatch();
        assertTrue(status(watch).getText().toString().contains("No alarm set."));

        // With no alarm, a tap starts two activities once the started services run: TAActivity on
        // the phone side, then a ConfirmationScreen.
        status(watch).performClick();
        Start.runStartedServices(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TAActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ConfirmationScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opened from the watch, the alarm list goes on to the station picker.
        TAActivity ta = Robolectric.buildActivity(TAActivity.class, started).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(ta).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void withAnAlarmATapOpensTheWatchMap() throws Exception {
        storeAlarm();
        MainActivityW watch = startWatch();
        // With an alarm, the tap shows Launching map and opens MapActivity with the latitude and
        // the bare code NDLS, without its distance part.
        status(watch).performClick();
        assertTrue(status(watch).getText().toString().contains("Launching map"));
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("NDLS", map.getStringExtra("com.elnerel.ta.code"));
        assertEquals(28.64, map.getDoubleExtra("com.elnerel.ta.lat", 0), 1e-9);
    }

    @Test
    public void aMapMessageOpensTheWatchMapOnTheStation() throws Exception {
        final ApiClient phone = new ApiClient.Builder(app).addApi(Wearable.api).build();
        // A phone-side client sends a /maptickle message to the first connected node, with name,
        // code, latitude and longitude separated by backticks.
        Wearable.nodeApi.getConnectedNodes(phone).setCallback(nodes -> Wearable.messageApi.sendMessage(phone,
                ((NodeLookup.NodesResult) nodes).getNodes().get(0).getId(), "/maptickle", "New Delhi`NDLS`28.64`77.22".getBytes()));
        // Running the started services delivers the message, which starts MapActivity.
        Start.runStartedServices(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());

        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        // The payload's first field becomes the title.
        assertEquals("New Delhi", map.getTitle());
        MapWrapper[] shown = new MapWrapper[1];
        ((MapFragmentWrapper) map.getFragmentManager().findFragmentById(R.id.watchMapView)).getMapAsync(ready -> shown[0] = ready);
        // The marker sits at the message's latitude and the camera centres on its longitude.
        assertEquals(28.64, shown[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(77.22, shown[0].getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void aFirstGrantConnectsAndADenialCloses() throws Exception {
        // With fine location denied, setup asks for it.
        shadowOf(app).denyPermissions(FINE);
        MainActivityW watch = Robolectric.buildActivity(MainActivityW.class).setup().get();
        assertEquals(FINE, shadowOf(watch).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(FINE);
        // The grant is recorded before the result arrives, so the watch goes on and shows No alarm
        // set once services run.
        watch.onRequestPermissionsResult(99, new String[] {FINE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Start.runStartedServices(app);
        assertTrue(status(watch).getText().toString().contains("No alarm set."));

        MainActivityW denied = Robolectric.buildActivity(MainActivityW.class).setup().get();
        // A denied result makes the watch finish.
        denied.onRequestPermissionsResult(99, new String[] {FINE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }
}
