/*
 * Robolectric tests that carry a station alarm from TAActivity into MobilityService and check the
 * process-wide LocationAlert store. Each test first adds an alarm, which is stored even though the
 * service's start then fails inside MobilityState. It then sends the list's remove or remove-all
 * request to a fresh service instance. tearDown empties the store between tests, because every
 * service is built anew while the alerts stay.
 */
package com.elnerel.trainalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.crypto.StationDatabase;
import fenronor.mobility.internal.MobilityState;
import fenronor.pd.service.LocationAlert;
import fenronor.pd.service.MobilityService;

/**
 * The SDK service's location alerts, as the alarm list asks for them. Watching for fixes stops at
 * the SDK's hidden strings (README, "Stops at a hidden string").
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityServiceTest {

    private Application app;
    private ActivityController<TAActivity> list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before the activity is built below, so the value is in place when TAActivity
        // starts.
        app.getSharedPreferences("TA", 0).edit().putBoolean("RNCDS", false).apply();
        StationDatabase stations = new StationDatabase(app);
        // The values are positional and must follow the stations table's column order; NDLS is the
        // code the picker reply below returns.
        stations.getWritableDatabase().execSQL("INSERT INTO stations VALUES (?,?,?,?,?)",
                new Object[] {"NDLS", "New Delhi", 28.64, 77.22, "in"});
        stations.close();
        // setup() runs create, start and resume, so the menu and views answer clicks at once.
        list = Robolectric.buildActivity(TAActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The alerts are the SDK's process-wide state.
        LocationAlert.clearAll();
    }

    /** The alarm list's ADD_LOCATION_ALERT for a picked station, delivered to the service. */
    private void addAlarmThroughTheService() {
        shadowOf(list.get()).clickMenuItem(R.id.menuAddAlarm);
        ShadowActivity.IntentForResult request = shadowOf(list.get()).getNextStartedActivityForResult();
        // Plays the picker's reply without running it: code NDLS with a DIST extra of 10, upon
        // which the list starts MobilityService.
        shadowOf(list.get()).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("com.elnerel.trainalarm.CODE", "NDLS").putExtra("com.elnerel.trainalarm.DIST", 10));
        Intent add = shadowOf(app).getNextStartedService();
        assertEquals(MobilityService.class.getName(), add.getComponent().getClassName());
        // Storing the alert switches the location listeners on, whose state decodes a hidden string.
        ArrayIndexOutOfBoundsException stop = assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> Robolectric.buildService(MobilityService.class, add).create().startCommand(0, 1));
        // The top frame must be in MobilityState, so an exception from any other step of the add
        // still fails the test.
        assertEquals(MobilityState.class.getName(), stop.getStackTrace()[0].getClassName());
    }

    private void deliver(Intent intent) {
        // Each delivery builds a new service, so only process-wide state such as LocationAlert
        // links it to the earlier add.
        Robolectric.buildService(MobilityService.class, intent).create().startCommand(0, 2);
    }

    @Test
    public void anAlarmAddedInTheListIsStoredAsALocationAlert() {
        addAlarmThroughTheService();
        // The alert is in place although the add's start command threw.
        assertFalse(LocationAlert.isEmpty());
    }

    @Test
    public void removingTheAlarmDropsItsAlert() {
        addAlarmThroughTheService();
        ListView alarms = list.get().findViewById(R.id.alarmList);
        alarms.getOnItemLongClickListener().onItemLongClick(alarms, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's click left queued on the main looper before the started service
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent remove = shadowOf(app).getNextStartedService();
        assertEquals("fenronor.pd.service.REMOVE_LOCATION_ALERT", remove.getAction());
        // Unlike the add, this start command must return normally, or the test fails.
        deliver(remove);
        assertTrue(LocationAlert.isEmpty());
    }

    @Test
    public void theNotificationsCancelDropsEveryAlert() {
        addAlarmThroughTheService();
        // A new intent with this flag is how the list receives the notification's cancel; it
        // answers by starting the service with REMOVE_ALL.
        list.newIntent(new Intent(app, TAActivity.class).putExtra("com.elnerel.ita.nlm", true));
        Intent removeAll = shadowOf(app).getNextStartedService();
        assertEquals("fenronor.pd.service.REMOVE_ALL_LOCATION_ALERT", removeAll.getAction());
        deliver(removeAll);
        assertTrue(LocationAlert.isEmpty());
    }
}
