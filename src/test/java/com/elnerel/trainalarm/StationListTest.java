/*
 * Drives MainActivity, the station picker, in Robolectric, mostly as TAActivity's add-alarm menu
 * opens it for a result, and checks what lands in the "TA" preferences, the default settings, the
 * station and alarm databases, toasts, dialogs and started services. Tests that download run
 * against a local StationServer and wait with waitUntil for a condition such as isLoading going
 * false. Dialogs are found and pressed through Ui's helpers. State is seeded with listStored and
 * storeStation before MainActivity is built, because it reads the stored list as it starts.
 * holdingRelay sits between app and server to freeze a download partway through its reply.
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.crypto.AlarmDatabase;
import app.crypto.Station;
import app.crypto.StationAdapter;
import app.crypto.StationDatabase;

/** The station picker's jobs, from TAActivity's "add alarm", against the stand-in station server. */
@RunWith(RobolectricTestRunner.class)
public class StationListTest {

    /**
     * Both storage permissions, either granted together or passed to onRequestPermissionsResult
     * with two matching GRANTED results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    /**
     * The "TA" file, read back after each action to check the series counters, favourites and the
     * station lists kept as strings.
     */
    private SharedPreferences prefs;
    /**
     * The default preferences, which hold pref_country and pref_server; pointing pref_server
     * elsewhere redirects the app's downloads.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("TA", 0);
        settings = PreferenceManager.getDefaultSharedPreferences(app);
        // Reports the external storage as mounted, so that the import and export code paths, which
        // check its state, find it usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the list's adapter, so after a search text change it returns the filtered
     * entry at that position.
     */
    private static Station item(MainActivity main, int position) {
        return (Station) ((ListView) main.findViewById(R.id.stationList)).getAdapter().getItem(position);
    }

    /**
     * Adapter count: it follows each filter and removal, for example 3 favourites, then 2 after
     * one is dropped.
     */
    private static int listed(MainActivity main) {
        return ((ListView) main.findViewById(R.id.stationList)).getAdapter().getCount();
    }

    /**
     * Writes a row straight into the stations table, with no download; the values go in column
     * order, ending with "in". The database is closed so that MainActivity opens its own.
     */
    private void storeStation(String code, String name, double latitude, double longitude) {
        StationDatabase stations = new StationDatabase(app);
        stations.getWritableDatabase().execSQL("INSERT INTO stations VALUES (?,?,?,?,?)",
                new Object[] {code, name, latitude, longitude, "in"});
        stations.close();
    }

    /** A stored list of Indian stations, so that MainActivity opens on its list. */
    private void listStored() {
        // FL false together with SERIES 1 makes MainActivity open on the stored list instead of
        // asking for a country.
        prefs.edit().putBoolean("FL", false).putInt("SERIES", 1).apply();
    }

    /**
     * Each call takes the next recorded service start, so calls have to follow the order in which
     * the app started them.
     */
    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void firstLaunchDownloadsTheChosenCountryAndAStationFoundBecomesAnAlarm() throws Exception {
        try (StationServer server = new StationServer(app)) {
            shadowOf(app).grantPermissions(STORAGE);
            TAActivity ta = Robolectric.buildActivity(TAActivity.class).setup().get();
            // The menu starts MainActivity for a result; the recorded request intent is used both
            // to build the picker and to send its result back.
            shadowOf(ta).clickMenuItem(R.id.menuAddAlarm);
            ShadowActivity.IntentForResult request = shadowOf(ta).getNextStartedActivityForResult();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, request.intent).setup().get();
            idle();
            // Opening the picker first starts the service with REMOVE_ALL_LOCATION_ALERT.
            assertEquals("fenronor.pd.service.REMOVE_ALL_LOCATION_ALERT", nextService().getAction());

            AlertDialog countries = dialog();
            assertEquals(app.getString(R.string.CountrySelect), shadowOf(countries).getTitle().toString());
            // Chooses position 1 in the country list; the assertions after the download show that
            // this stores "il".
            countries.getListView().performItemClick(null, 1, 1);
            press(DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> !main.isLoading);

            assertEquals("il", settings.getString("pref_country", null));
            assertEquals("4 stations", text(main, R.id.textCount));
            assertEquals("4 stations loaded", ShadowToast.getTextOfLatestToast());
            // The series counter is kept per country as well, under "SERIES" plus the country
            // code.
            assertEquals(2, prefs.getInt("SERIESil", 0));
            assertFalse(prefs.getBoolean("FL", true));

            ((EditText) main.findViewById(R.id.etSearch)).setText("Hai");
            // Typing "Hai" leaves exactly one match, HAIC, out of the four stations.
            assertEquals(1, listed(main));
            assertEquals("HAIC", item(main, 0).code);
            shadowOf((ListView) main.findViewById(R.id.stationList)).performItemClick(0);
            idle();
            press(DialogInterface.BUTTON_NEGATIVE);
            // Hands MainActivity's result code and intent to TAActivity by hand, as the system
            // would on return.
            shadowOf(ta).receiveResult(request.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());

            ListView alarms = ta.findViewById(R.id.alarmList);
            // The alarm entry's code is the station code joined with the distance, here 10km.
            assertEquals("HAIC | 10km", ((Station) alarms.getAdapter().getItem(0)).code);
            // The picked station is also recorded as a favourite, stored in list-string form.
            assertEquals("[HAIC]", prefs.getString("STNFAV", null));
        }
    }

    @Test
    public void offlineTheCountryDialogGivesWayToTheNoConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connection can be restored later; setting it to null makes the app see
        // no network.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("com.elnerel.trainalarm.FL", true)).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(app.getString(R.string.dialog_title_no_connect), shadowOf(dialog()).getTitle().toString());
        // The user turns the network on in the settings; back, the country is asked for once.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(cm).setActiveNetworkInfo(network);
        // A full stop and restart, as when the user comes back from the system settings screen.
        controller.pause().stop().restart().start().resume();
        idle();
        AlertDialog countries = dialog();
        assertEquals(app.getString(R.string.CountrySelect), shadowOf(countries).getTitle().toString());
        // A later pause and resume must not open a second country dialog: the latest dialog is
        // still the same instance.
        controller.pause().resume();
        idle();
        assertEquals(countries, dialog());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining the country choice finishes the picker.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theListIsRefreshedAfter28DaysAndFromTheMenuWhereAServerErrorIsReported() throws Exception {
        try (StationServer server = new StationServer(app)) {
            listStored();
            // 29 days is 29 × 86,400,000 = 2,505,600,000 ms, past the 28-day limit, so the list is
            // refreshed at start; 29L keeps the product in long, as it exceeds Integer.MAX_VALUE.
            prefs.edit().putLong("LTIME", System.currentTimeMillis() - 29L * 24 * 3600 * 1000).apply();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_refresh_location_list)));
            waitUntil(() -> !main.isLoading);
            // Only the station of the newer series comes.
            assertEquals("1 station loaded", ShadowToast.getTextOfLatestToast());
            assertEquals(2, prefs.getInt("SERIES", 0));

            // The server refuses a country it does not serve.
            settings.edit().putString("pref_country", "xx").apply();
            shadowOf(main).clickMenuItem(R.id.menuVerifyList);
            waitUntil(() -> !main.isLoading);
            assertEquals(app.getString(R.string.tx_netnoav), ShadowToast.getTextOfLatestToast());
            // A failed refresh leaves the series at the 2 reached before.
            assertEquals(2, prefs.getInt("SERIES", 0));
        }
    }

    /**
     * Relays one series request to the stand-in server and sends its reply up to the first station,
     * the rest once released: a download that is still running.
     */
    private static int holdingRelay(String server, CountDownLatch release) throws IOException {
        // Port 0 lets the system pick a free port, returned to the caller; a backlog of 1 on the
        // loopback address is enough for the single request.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Both sockets close after this one exchange, so the relay serves only one request.
            try (ServerSocket listening = socket; Socket client = listening.accept()) {
                InputStream in = client.getInputStream();
                StringBuilder head = new StringBuilder();
                // Reads one byte at a time up to the blank line that ends the request headers.
                while (!head.toString().endsWith("\r\n\r\n")) {
                    head.append((char) in.read());
                }
                // Takes the Content-Length value from the headers, matched regardless of case and
                // across lines, to know how many body bytes to read.
                String length = head.toString().replaceAll("(?is).*content-length: *(\\d+).*", "$1");
                byte[] form = in.readNBytes(Integer.parseInt(length));
                // Posts the same form body on to the server's series path and reads its whole
                // reply.
                HttpURLConnection forward = (HttpURLConnection) new URL(server + "/ta/mtpsccv3.php").openConnection();
                forward.setDoOutput(true);
                forward.getOutputStream().write(form);
                byte[] reply = forward.getInputStream().readAllBytes();
                String body = new String(reply, StandardCharsets.UTF_8);
                // Index just past the second newline: for a body "h\nA\nB\n" the first newline is
                // at 1, the second at 3, so held is 4 and "h\nA\n" goes out first. With fewer than
                // two newlines the second indexOf gives -1 and held is 0.
                int held = body.indexOf('\n', body.indexOf('\n') + 1) + 1;
                OutputStream out = client.getOutputStream();
                // Content-Length announces the full reply, so the client keeps reading while the
                // rest is held back.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body.substring(0, held).getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Waits at most 10 seconds for the release, then sends the rest either way.
                release.await(10, TimeUnit.SECONDS);
                out.write(body.substring(held).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException | InterruptedException e) {
                // The Runnable cannot throw checked exceptions, so they are rethrown unchecked.
                throw new RuntimeException(e);
            }
        }).start();
        return socket.getLocalPort();
    }

    @Test
    public void aDownloadCancelledByLeavingTheScreenResumesOnReturn() throws Exception {
        try (StationServer server = new StationServer(app)) {
            CountDownLatch release = new CountDownLatch(1);
            // Points the app at the relay, so that the download stalls after its first lines.
            settings.edit().putString("pref_server", "http://127.0.0.1:" + holdingRelay(server.url, release)).apply();
            prefs.edit().putBoolean("FL", false).apply();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            idle();
            // With FL false and no stored series, the picker asks to confirm the country.
            assertEquals(app.getString(R.string.CountryConfirm), shadowOf(dialog()).getTitle().toString());
            press(DialogInterface.BUTTON_POSITIVE);
            // A progress maximum of 6, the six codes checked at the end, shows the download has
            // got its held first part.
            waitUntil(() -> main.progressBar.getMax() == 6);

            // The screen is left while the download is still held, then the rest is released to
            // the cancelled download.
            controller.pause().stop();
            release.countDown();
            // The search hint going back to st_startsearch is the sign that the cancelled download
            // has wound down.
            waitUntil(() -> app.getString(R.string.st_startsearch).equals(main.searchBox.getHint().toString()));
            // Stopped after the second station, which the resumed download starts after.
            assertEquals("BCT", prefs.getString("LCODE", null));
            // The series stays 0, since the download never finished.
            assertEquals(0, prefs.getInt("SERIES", 0));

            // Points straight at the server, so the resumed download is not held again.
            settings.edit().putString("pref_server", server.url).apply();
            controller.restart().resume();
            // Series 2 marks a finished download; all six codes being present shows the stations
            // from before the cancel were kept and the rest added.
            waitUntil(() -> prefs.getInt("SERIES", 0) == 2);
            for (String code : new String[] {"NDLS", "BCT", "MAS", "HWH", "SBC", "PUNE"}) {
                assertNotNull(code, StationAdapter.findStation(code));
            }
        }
    }

    @Test
    public void favouritesSearchAndTheFartherDistances() {
        listStored();
        storeStation("NDLS", "New Delhi", 28.64, 77.22);
        storeStation("BCT", "Mumbai Central", 18.97, 72.82);
        storeStation("MAS", "Chennai Central", 13.08, 80.28);
        prefs.edit().putString("STNFAV", "[NDLS, BCT, MAS]").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.stationList);
        assertEquals(3, listed(main));
        // MAS, stored last in STNFAV, is listed first: favourites are shown in reverse of their
        // stored order.
        assertEquals("MAS", item(main, 0).code);

        // In the recent view a long press drops the favourite.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(2, listed(main));
        assertEquals("[NDLS, BCT]", prefs.getString("STNFAV", null));
        assertEquals(app.getString(R.string.toast_removed_from_recent), ShadowToast.getTextOfLatestToast());

        EditText search = main.findViewById(R.id.etSearch);
        search.setText("zz");
        assertEquals(0, listed(main));
        // The count label switches to the matching count while a search is typed.
        assertEquals("Matching stations: 0", text(main, R.id.textCount));
        search.setText("");
        assertEquals(2, listed(main));

        // Position 0 is now BCT; its dialog is confirmed, then a distance is chosen with the
        // neutral button.
        shadowOf(list).performItemClick(0);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent result = shadowOf(main).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("BCT", result.getStringExtra("com.elnerel.trainalarm.CODE"));
        // The result carries the distance 15 and DTYPE true, with the station code.
        assertEquals(15, result.getIntExtra("com.elnerel.trainalarm.DIST", 0));
        assertTrue(result.getBooleanExtra("com.elnerel.trainalarm.DTYPE", false));
    }

    @Test
    public void anAddedStationIsSharedAndDeletedWithItsAlarmAndAlert() {
        listStored();
        // A user-added station, listed in CCLIST, with an alarm and an alarm preference for it.
        storeStation("+MYST", "My Station", 12.5, 77.5);
        prefs.edit().putString("CCLIST", "+MYST").apply();
        AlarmDatabase alarms = new AlarmDatabase(app);
        // The alarm's code joins the station code and distance, as the picker writes it, so
        // idOfAlarm below finds it by the same string.
        alarms.getWritableDatabase().execSQL("INSERT INTO alarms (code, name, latitude, longitude) VALUES (?,?,?,?)",
                new Object[] {"+MYST | 10km", "My Station", 12.5, 77.5});
        long id = alarms.idOfAlarm(new Station("+MYST | 10km", "", 0, 0));
        alarms.close();
        // A preference keyed by the alarm's id, which deleting the station removes too.
        prefs.edit().putBoolean(String.valueOf(id), false).apply();

        TAActivity ta = Robolectric.buildActivity(TAActivity.class).setup().get();
        shadowOf(ta).clickMenuItem(R.id.menuAddAlarm);
        Intent pick = shadowOf(ta).getNextStartedActivityForResult().intent;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        ((EditText) main.findViewById(R.id.etSearch)).setText("MYST");
        ListView list = main.findViewById(R.id.stationList);
        // The long press is consumed and opens the station's dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        idle();
        press(DialogInterface.BUTTON_NEUTRAL);
        // The share is sent through a chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("My Station") && text.contains("https://maps.google.com/maps?q=12.5,77.5"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text is also copied to the clipboard.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        // Deleting removes the station, its CCLIST entry, the alarm's preference, the alarm row,
        // and sends REMOVE_LOCATION_ALERT with the alarm's id.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(StationAdapter.findStation("+MYST"));
        assertEquals("", prefs.getString("CCLIST", null));
        assertFalse(prefs.contains(String.valueOf(id)));
        Intent remove = nextService();
        assertEquals("fenronor.pd.service.REMOVE_LOCATION_ALERT", remove.getAction());
        assertEquals(id, remove.getLongExtra("id", -1));
        alarms = new AlarmDatabase(app);
        assertTrue(alarms.getAllAlarms().isEmpty());
        alarms.close();
        // Back in the alarm list with no station picked, the alarm is gone there too.
        shadowOf(ta).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(0, ((ListView) ta.findViewById(R.id.alarmList)).getAdapter().getCount());
        assertEquals(0, prefs.getInt("ALNCOUNT", -1));
    }

    @Test
    public void aFileOpenedWithTheAppIsImportedOnceStorageIsGrantedAndTheListExportedAndShared() throws Exception {
        listStored();
        storeStation("+MYST", "My Station", 12.5, 77.5);
        prefs.edit().putString("CCLIST", "+MYST").apply();
        File saved = new File(app.getCacheDir(), "stations.txt");
        try (FileWriter out = new FileWriter(saved)) {
            // A comment line, one new station, an existing code with other values, and a line that
            // is no station; the results show only +ABC is added and +MYST keeps its name.
            out.write("# saved stations\n+ABC~Abc Halt~1.5~2.5~true\n+MYST~Again~1~1~false\nnot a station\n");
        }
        TAActivity ta = Robolectric.buildActivity(TAActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(saved))).setup().get();
        // TAActivity passes the opened file on to MainActivity, flagged with FILELOAD.
        Intent forwarded = shadowOf(ta).getNextStartedActivity();
        assertTrue(forwarded.getBooleanExtra("com.elnerel.trainalarm.FILELOAD", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, forwarded).setup().get();
        // The picker first explains why it needs storage, then asks with request code 1.
        assertEquals(app.getString(R.string.tx_needseo), shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        // Robolectric does not deliver the permission answer, so it is passed to the activity
        // directly.
        main.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("Abc Halt", StationAdapter.findStation("+ABC").name);
        assertEquals("My Station", StationAdapter.findStation("+MYST").name);
        assertEquals("+MYST,+ABC", prefs.getString("CCLIST", null));
        // CCLIST gets the new code appended after the existing one; CSLIST holds only the imported
        // one.
        assertEquals("+ABC", prefs.getString("CSLIST", null));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Loaded 1 new station"));

        shadowOf(main).clickMenuItem(R.id.menuExport);
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TrainAlarmSaved.txt");
        String written = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8);
        // Each station is exported as code~name~latitude~longitude~flag, one per line, with the
        // stored names and coordinates.
        assertTrue(written, written.contains("+ABC~Abc Halt~1.5~2.5~true\n") && written.contains("+MYST~My Station~12.5~77.5~false\n"));
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share carries the exported file's Uri as its stream.
        assertEquals(Uri.fromFile(exported), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
