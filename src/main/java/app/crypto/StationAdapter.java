/*
 * Keeps the station list that the main screen shows, and fills the station database from a server
 * or from a text file. fetchSeries sends the stored series number to the server and runs a
 * SeriesFetcher on a background thread. The fetcher parses a count line and then one JSON object
 * per line, saves the stations and aliases, and reports each step as a numbered message to
 * UiHandler. UiHandler updates the activity's progress bar, count text and busy flag on the
 * handler's thread. Favorites are kept both as codes in prefs and as Station objects in static
 * lists that getView and filterStations read, so loadFavorites must run before the list is shown
 * or filtered. importFile and importFromFile add stations from a '~'-separated file, and the
 * default saved file can also restore user details.
 */
package app.crypto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elnerel.trainalarm.MainActivity;
import com.elnerel.trainalarm.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs the station list UI: holds the persisted favorites, runs the
 * background network sync, and exposes the filtered stations for the list.
 */
public final class StationAdapter extends BaseAdapter {

    /**
     * Activity whose views, prefs and callbacks the adapter and its handler drive; it also
     * supplies the server URL lookup.
     */
    public MainActivity activity;
    /**
     * The private "TA" preferences, holding favorites under STNFAV and the per-country series
     * numbers.
     */
    public SharedPreferences prefs;
    // The alarm database, created by MainActivity when it first deletes a station's alarm.
    public AlarmDatabase settings;
    /**
     * Static so the static helpers and importFromFile can reach the database; importFromFile
     * creates it if no adapter has done so yet.
     */
    public static StationDatabase dB;
    /**
     * Country code that station counts and fetches use; set by setCountry, and "in" until
     * loadFavorites reads the preference.
     */
    private static String country = "in";
    /**
     * Lower-case country of the device locale, compared in getView to decide whether a row shows
     * an alias.
     */
    private static String localeCountry = "in";

    /**
     * Favorite station codes in stored order; saveFavorites writes this list's toString form,
     * which loadFavorites parses back.
     */
    public static ArrayList<String> favs;

    /**
     * Path of an import put off while storage permission is requested; null stands for the default
     * saved file.
     */
    public static String pendingImportPath;

    // Downloads station updates, notifying the handler of progress.
    public final class SeriesFetcher implements Runnable, StationDatabase.ProgressListener {
        private String postString, country, url;
        private StationAdapter outer;
        private boolean useDB;
        /**
         * Volatile because cancel runs on another thread than run, which checks it after each
         * parsed line; true before run starts and again after it ends.
         */
        public volatile boolean stopped;

        /**
         * Builds the POST body from the caller's query and the country, e.g. "series=5" with "de"
         * becomes "series=5&country=de".
         */
        SeriesFetcher(String c, String pms) {
            outer = StationAdapter.this;
            url = ServerUrls.at(activity, "https://api.stations.example/ta/mtpsccv3.php");
            stopped = true;
            useDB = false;
            country = c;
            postString = pms + "&country=" + c;
        }

        /**
         * Posts a message carrying only its code under "message"; UiHandler switches on that code.
         */
        private void sendMsg(int message) {
            Message msg = outer.handler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("message", message);
            msg.setData(data);
            outer.handler.sendMessage(msg);
        }

        /**
         * Same as above with an int under "detail", used for counts and progress rows.
         */
        private void sendMsg(int message, int detail) {
            Message msg = outer.handler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("message", message);
            data.putInt("detail", detail);
            msg.setData(data);
            outer.handler.sendMessage(msg);
        }

        /**
         * Database callback while saveStations runs; each stored index becomes message 7 so the
         * progress bar follows the write.
         */
        @Override
        public void onStationStored(int i) {
            sendMsg(7, i);
        }

        /**
         * Alias counterpart of the callback above, reported as message 8.
         */
        @Override
        public void onAliasStored(int i) {
            sendMsg(8, i);
        }

        /**
         * Asks run to stop after its current line; if the database still needs seeding it also
         * clears the saved LCODE through message 9. Message 15 clears busy and refreshes the count
         * at once, without waiting for run to finish.
         */
        public void cancel() {
            stopped = true;
            useDB = dB.needsSeeding;
            if (useDB)
                sendMsg(9);
            sendMsg(15);
        }

        /**
         * Sends the POST, reads the reply line by line, stores what was read, then posts one final
         * status message.
         */
        @Override
        public void run() {
            stopped = false;
            HttpURLConnection connection = null;
            String status = "";
            try {
                connection = (HttpURLConnection) (new URL(url)).openConnection();
                connection.setDoOutput(true);
                // Fixed-length streaming needs the body's byte length before anything is written.
                connection.setFixedLengthStreamingMode(postString.getBytes(Charset.defaultCharset()).length);
                Writer out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                out.write(postString);
                out.flush();
                out.close();

                // Any reply other than 200 becomes status "1", and the body is not read.
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK)
                    status = "1";
                else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String nextLine = "", title;
                    int row = 0;

                    // Saved so a stop can undo series numbers raised by lines already read.
                    int tempSeries = seriesNumber;
                    ArrayList<Station> stations = null;
                    HashMap<String, String> aliases = new HashMap<>();

                    while ((nextLine = in.readLine()) != null) {
                        if (row == 0) {
                            // The first line is the number of stations to follow; it sizes the
                            // list and, through message 3, becomes the progress bar's maximum. A
                            // non-numeric line throws NumberFormatException, giving status "4".
                            loadedCount = Integer.parseInt(nextLine);
                            stations = new ArrayList<>(loadedCount);
                            sendMsg(3, loadedCount);
                            ++row;
                        } else {
                            try {
                                // Each later line is one JSON object with code, name, latitude,
                                // longitude and series, plus an optional alias; a missing key
                                // throws JSONException.
                                JSONObject jsonObj = new JSONObject(nextLine);
                                Station station = new Station(jsonObj.getString("code"), jsonObj.getString("name"),
                                        jsonObj.getDouble("latitude"), jsonObj.getDouble("longitude"), country);
                                stations.add(station);
                                if (jsonObj.has("alias"))
                                    aliases.put(station.code, jsonObj.getString("alias"));

                                // seriesNumber ends as the highest series seen, e.g. lines with
                                // series 3, 7 and 5 leave it at 7; it is persisted only when
                                // message 1 arrives.
                                int proposedSeries = jsonObj.getInt("series");
                                if (proposedSeries > seriesNumber)
                                    seriesNumber = proposedSeries;

                                // Reports the row just parsed; rows count from 1.
                                sendMsg(2, row++);

                                // After a stop the station just read is kept, its code is sent
                                // with message 4, and the loop ends; the stations gathered so far
                                // still go to the database below.
                                if (stopped) {
                                    seriesNumber = tempSeries;

                                    Message msg = outer.handler.obtainMessage();
                                    Bundle data = new Bundle();
                                    data.putInt("message", 4);
                                    data.putString("detail", station.code);
                                    msg.setData(data);
                                    outer.handler.sendMessage(msg);

                                    break;
                                }
                            } catch (JSONException jsonEx) {
                                // A malformed line is shown as a toast with the parser's message,
                                // and reading stops with status "4".
                                title = jsonEx.getLocalizedMessage();

                                Message msg = outer.handler.obtainMessage();
                                Bundle data = new Bundle();
                                data.putInt("message", 0);
                                data.putString("msgstr", title);
                                msg.setData(data);
                                outer.handler.sendMessage(msg);

                                status = "4";
                                break;
                            }
                        }
                    }
                    in.close();

                    // The fetcher listens to the database only during the two saves, turning their
                    // per-item callbacks into messages 7 and 8; messages 5 and 6 relabel the bar
                    // between the phases.
                    dB.listener = this;
                    sendMsg(5);
                    dB.saveStations(stations);
                    // The alias count becomes the progress maximum for the alias phase.
                    totalStations = aliases.size();
                    sendMsg(6, totalStations);
                    dB.saveAliases(aliases);
                    dB.listener = null;
                }
            } catch (IOException ioEx) {
                status = "3";
            } catch (IllegalStateException isEx) {
                status = "4";
            } catch (NumberFormatException nfEx) {
                status = "4";
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            // Status codes: "1" means a non-200 reply, "3" an I/O failure and "4" a bad JSON line,
            // a bad count line or IllegalStateException. Each maps to a handler message from 11 to
            // 14, and an empty status ends in 1 or 10.
            if (status.equals("1"))
                sendMsg(11);
            else if (status.equals("2"))
                sendMsg(12);
            else if (status.equals("3"))
                sendMsg(13);
            else if (status.equals("4"))
                sendMsg(14);
            else {
                // With no error, a stop, or a cancel that found the database needing seeding, ends
                // in message 10; otherwise message 1 saves the series and shows the result.
                if (stopped || useDB)
                    sendMsg(10);
                else
                    sendMsg(1);
            }
            // Marks the fetcher idle again whatever the outcome.
            stopped = true;
        }
    }

    /**
     * Latest fetcher, replaced on each fetchSeries call; cancel is called on it.
     */
    public SeriesFetcher fetcher;
    /**
     * Set by fetchSeries and cleared by loadFavorites and by the handler's ending messages;
     * filterStations does nothing while it is set.
     */
    public static boolean busy;
    /**
     * Sorted Station objects found for the codes in favs.
     */
    public static ArrayList<Station> favoriteStations;
    /**
     * Rows the list shows: favorites when no search is active, otherwise search results.
     */
    public static ArrayList<Station> filteredStations;
    /**
     * Count announced by the server's first line; importFromFile also adds each imported station
     * to it.
     */
    private static int loadedCount;
    /**
     * Number of aliases from the last fetch, used as the maximum for the alias phase.
     */
    private static int totalStations;

    /**
     * Highest series for the current country, read from prefs by setCountry and raised by the
     * fetcher.
     */
    private static int seriesNumber;
    /**
     * Pref key under which the current country's series is stored.
     */
    private static String seriesKey = "SERIES";
    /**
     * Stations the country had in the database when a fetch without a location code started; added
     * to loadedCount for the final count.
     */
    private static int dbCount;

    /**
     * True while no series has been stored for the country.
     */
    private static boolean firstRun;

    /**
     * Created in fetchSeries, so fetcher messages reach the thread that started the fetch.
     */
    private UiHandler handler;
    /**
     * Applies fetcher messages to the activity on the handler's thread, holding the adapter only
     * weakly so pending messages do not keep it alive.
     */
    static final class UiHandler extends Handler {
        private WeakReference<StationAdapter> outerRef;
        UiHandler(WeakReference<StationAdapter> outer) {
            outerRef = outer;
        }
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            StationAdapter outer = outerRef.get();
            MainActivity act = outer.activity;

            // Each code matches a sendMsg call in SeriesFetcher; codes 1, 4, 10 and 11 to 15 clear
            // busy.
            switch (data.getInt("message")) {
                case 0:
                    Toast.makeText(act, data.getString("msgstr"), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // The new series is stored under the country's key, which setCountry reads
                    // back for the next request.
                    SharedPreferences mainPrefs = act.getSharedPreferences("TA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEd = mainPrefs.edit();
                    prefsEd.putInt(seriesKey, seriesNumber);
                    prefsEd.apply();

                    // Only on the first sync that yields a series: FL is set false and firstRun
                    // cleared, so the default saved file is imported once.
                    if (firstRun && seriesNumber > 0) {
                        prefsEd.putBoolean("FL", false);
                        prefsEd.apply();
                        firstRun = false;
                        // Import any previously saved stations
                        StationAdapter.importFile(act, null);
                    }
                    // Shows the database count from before the fetch plus the server's count.
                    act.showResultCount(dbCount + loadedCount);
                    prefsEd.apply();

                    // The list goes back to favorites, and any search results shown before are
                    // dropped.
                    filteredStations.clear();
                    // Show the favorites again
                    if (favoriteStations.size() > 0) {
                        filteredStations.addAll(favoriteStations);
                        act.showingRecent = true;
                    }
                    outer.notifyDataSetChanged();
                    busy = false;

                    act.onSearchDone(loadedCount);
                    break;
                case 2:
                    int idxRow = data.getInt("detail");
                    // Download progress, shown as the current row out of loadedCount.
                    act.progressBar.setProgress(idxRow);
                    Object[] formatArgs = new Object[] { idxRow, loadedCount };
                    ((TextView)act.findViewById(R.id.textCount)).setText(act.getString(R.string.tx_statfetch, formatArgs));
                    break;
                case 3:
                    act.progressBar.setMax(loadedCount);
                    break;
                case 4:
                    // Stop during download: the code of the last station read is kept in the
                    // activity and saved under LCODE, the screen may sleep again, and the count is
                    // refreshed from the database.
                    String stopCode = data.getString("detail");
                    act.awaitingLocation = true;
                    act.pendingCode = stopCode;
                    act.prefs.edit().putString("LCODE", stopCode).apply();

                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    act.isLoading = false;
                    outer.notifyDataSetChanged();

                    act.showResultCount((int)dB.countStationsByCountry(country));

                    busy = false;
                    break;
                case 5:
                    ((TextView)act.findViewById(R.id.textCount)).setText(R.string.tx_flushing);
                    break;
                // Starts the alias phase, so the bar's maximum becomes the alias count.
                case 6:
                    act.progressBar.setMax(totalStations);
                    ((TextView)act.findViewById(R.id.textCount)).setText(R.string.tx_cpalias);
                    break;
                case 7:
                    // Station-save progress; the text still uses loadedCount as the total.
                    int storedCount = data.getInt("detail");
                    act.progressBar.setProgress(storedCount);
                    formatArgs = new Object[] { storedCount, loadedCount };
                    ((TextView)act.findViewById(R.id.textCount)).setText(act.getString(R.string.tx_statfetch2, formatArgs));
                    break;
                case 8:
                    int aliasCount = data.getInt("detail");
                    act.progressBar.setProgress(aliasCount);
                    formatArgs = new Object[] { aliasCount, loadedCount };
                    ((TextView)act.findViewById(R.id.textCount)).setText(act.getString(R.string.tx_statfetch1, formatArgs));
                    break;
                case 9:
                    // Drops the saved stop code; cancel sends this when the database needs
                    // seeding.
                    act.prefs.edit().remove("LCODE").apply();
                    break;
                case 10:
                    // Ends a stopped or seeding fetch: the bar is hidden and the search hint
                    // restored, without saving the series.
                    act.awaitingLocation = true;
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    act.isLoading = false;

                    act.progressBar.setVisibility(View.GONE);
                    act.searchBox.setHint(R.string.st_startsearch);

                    outer.notifyDataSetChanged();
                    act.showResultCount((int)dB.countStationsByCountry(country));

                    busy = false;
                    break;
                // A non-200 reply, status "2" and an I/O failure all reset busy, report -1 to the
                // activity and show the network toast.
                case 11:
                    busy = false;
                    act.onSearchDone(-1);
                    act.showResultCount((int)dB.countStationsByCountry(country));
                    Toast.makeText(act, R.string.tx_netnoav, Toast.LENGTH_LONG).show();
                    break;
                case 12:
                    busy = false;
                    act.onSearchDone(-1);
                    act.showResultCount((int)dB.countStationsByCountry(country));
                    Toast.makeText(act, R.string.tx_netnoav, Toast.LENGTH_LONG).show();
                    break;
                case 13:
                    busy = false;
                    act.onSearchDone(-1);
                    act.showResultCount((int)dB.countStationsByCountry(country));
                    Toast.makeText(act, R.string.tx_netnoav, Toast.LENGTH_LONG).show();
                    break;
                // Bad data (14) and cancel (15) end the same way, but without a toast.
                case 14:
                    busy = false;
                    act.onSearchDone(-1);
                    act.showResultCount((int)dB.countStationsByCountry(country));
                    break;
                case 15:
                    busy = false;
                    act.onSearchDone(-1);
                    act.showResultCount((int)dB.countStationsByCountry(country));
                    break;
            }
        }
    }

    /**
     * Opens the station database helper and both preference stores; loadFavorites must follow,
     * since the station lists are created there.
     */
    public StationAdapter(MainActivity activity) {
        this.activity = activity;
        dB = new StationDatabase(activity);
        prefs = this.activity.getSharedPreferences("TA", Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    }

    /**
     * Reads the country from the default prefs, opens the writable database, and rebuilds favs and
     * favoriteStations from the STNFAV string, then shows the favorites as the first list. Codes
     * no longer in the database stay in favs but get no Station.
     */
    public final void loadFavorites() {
        country = defaultPreferences.getString("pref_country", "in");
        localeCountry = Locale.getDefault().getCountry().toLowerCase(Locale.US);
        setCountry(defaultPreferences.getString("pref_country", "in"));
        dB.needsSeeding = true;
        dB.database = dB.getWritableDatabase();
        filteredStations = new ArrayList<>((int)dB.countStationsByCountry(country));
        favoriteStations = new ArrayList<>();

        favs = new ArrayList<>();
        String storedFavorites = prefs.getString("STNFAV", null);
        if (storedFavorites != null) {
            // STNFAV holds a list's toString form; e.g. "[AB, CD]" loses its brackets and splits
            // into "AB" and " CD", and the loop strips the leading space from every code after the
            // first.
            storedFavorites = storedFavorites.substring(1, storedFavorites.length() - 1);
            String[] favCodes = storedFavorites.split(",");
            if (favCodes.length > 0) {
                for (int i = 1, len = favCodes.length; i < len; ++i)
                    favCodes[i] = favCodes[i].substring(1);
                favs.addAll(Arrays.asList(favCodes));
                for (String s : favs) {
                    Station fav = dB.findStation(s);
                    if (fav != null)
                        favoriteStations.add(fav);
                }
                // Sorted by Station's natural order, so favorites appear in that order rather than
                // the stored one.
                Collections.sort(favoriteStations);
                filteredStations.addAll(favoriteStations);
                activity.showingRecent = true;
            }
        }
        busy = false;
        this.notifyDataSetChanged();
        updateCount(activity);
    }

    /**
     * Shows how many stations the current country has in the database.
     */
    public static void updateCount(MainActivity act) {
        act.showResultCount((int)dB.countStationsByCountry(country));
    }

    /**
     * Removes the code from favs and the Station found for it from both lists, then refreshes the
     * list and saves the remaining codes.
     */
    public final void removeFavorite(String key) {
        favs.remove(key);
        Station station = dB.findStation(key);
        favoriteStations.remove(station);
        filteredStations.remove(station);
        notifyDataSetChanged();
        saveFavorites();
    }

    /**
     * Writes favs in the format loadFavorites parses, e.g. "[AB, CD]"; an empty or null list
     * removes the key instead, so "[]" is never stored.
     */
    public final void saveFavorites() {
        SharedPreferences.Editor prefsEd = prefs.edit();
        if (favs != null && favs.size() > 0)
            prefsEd.putString("STNFAV", favs.toString());
        else
            prefsEd.remove("STNFAV");
        prefsEd.apply();
    }

    /**
     * Ignored while a fetch runs. An empty query shows the favorites with the country's total;
     * otherwise the database search for feature and spot replaces the list, and the count text
     * shows the number of matches.
     */
    public final void filterStations(final String feature, final String spot) {
        if (busy)
            return;
        filteredStations.clear();
        if (TextUtils.isEmpty(feature)) {
            // Rebuild from favs
            if (favoriteStations.size() > 0)
                filteredStations.addAll(favoriteStations);
            activity.showingRecent = true;
            activity.showResultCount((int)dB.countStationsByCountry(country));
        }
        else {
            activity.showingRecent = false;
            filteredStations.addAll(dB.searchStations(feature, spot));
            TextView countText = (TextView)activity.findViewById(R.id.textCount);
            Object[] formatArgs = new Object[] {getCount()};
            String resultText = activity.getString(R.string.tx_mresult, formatArgs);
            countText.setText(resultText);
        }
        notifyDataSetChanged();
    }

    /**
     * Default shared preferences, read for pref_country.
     */
    private SharedPreferences defaultPreferences;
    /**
     * Appends device and cell details to a location-code request. Cell data is read only with fine
     * location permission; each missing value stays 0, and any exception, such as the cast failing
     * on a non-GSM location or a short operator string, keeps those defaults.
     */
    private String buildLocationQuery() {
        String hMCC = "0", hMNC = "0";
        int cID = 0, lAC = 0;
        try {
            TelephonyManager tel = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tel != null) {
                if (PermissionCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    GsmCellLocation cellLocation = (GsmCellLocation) tel.getCellLocation();
                    if (cellLocation != null) {
                        String mccMnc = tel.getNetworkOperator();
                        if (mccMnc != null) {
                            // The operator string starts with the three-digit MCC and the rest is
                            // the MNC; e.g. "12345" gives 123 and 45.
                            hMCC = mccMnc.substring(0, 3);
                            hMNC = mccMnc.substring(3);
                        }
                        cID = cellLocation.getCid();
                        lAC = cellLocation.getLac();
                    }
                }
            }
        } catch (Exception ex) {
            // Cell data is optional
        }
        // Release and model are URL-encoded since they may contain spaces; the cell numbers are
        // appended as they are.
        return new StringBuilder("&ver=493&build=").
                append(Uri.encode(android.os.Build.VERSION.RELEASE)).append("&model=").append(Uri.encode(android.os.Build.MODEL)).
                append("&mcc=").append(hMCC).append("&mnc=").append(hMNC).append("&cid=").append(cID).append("&lac=").append(lAC).toString();
    }

    /**
     * "in" keeps the plain SERIES key and other countries get their code appended, e.g. "de" uses
     * SERIESde; a missing value reads as 0 and marks the first run.
     */
    private void setCountry(String c) {
        country = c;
        seriesKey = c.equals("in")? "SERIES" : ("SERIES"+c);
        seriesNumber = prefs.getInt(seriesKey, 0);
        firstRun = seriesNumber == 0;
    }

    /**
     * Starts a background sync for country c. Without lCode it records the current count for the
     * final total; with one, it adds "&lcode=" and the device and cell details. setCountry runs
     * first so the query carries that country's series, e.g. "series=5". The handler binds to the
     * calling thread, so that thread needs a Looper, and it is created before the task is
     * submitted.
     */
    public final void fetchSeries(String c, String lCode) {
        setCountry(c);
        busy = true;

        String queries = "series=" + String.valueOf(seriesNumber);
        if (lCode == null) {
            lCode = "";
            dbCount = (int)dB.countStationsByCountry(country);
        }
        else
            lCode = "&lcode=" + lCode + buildLocationQuery();
        fetcher = new SeriesFetcher(c, queries + lCode);

        WeakReference<StationAdapter> outer = new WeakReference<>(this);
        handler = new UiHandler(outer);
        // Each call runs its fetcher on a new single-thread executor.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(fetcher);
    }

    @Override
    public final int getCount() {
        // Counts only the filtered rows, so getView positions always index into filteredStations.
        return filteredStations.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public static Station getStation(int pos) {
        if (pos >= 0 && pos < filteredStations.size())
            return filteredStations.get(pos);
        return null;
    }

    /**
     * Looks the code up in the whole database, not only in the shown rows.
     */
    public static Station findStation(String sCode) {
        return dB.findStation(sCode);
    }

    @Override
    public final Object getItem(int position) {
        if (position >= 0 && position < filteredStations.size())
            return filteredStations.get(position);
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the list is filtered.
        return position;
    }

    @SuppressLint("NewApi")
    public static void importFile(final Activity act, String filePath) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingImportPath = filePath;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(act);
                dialogBuilder.setMessage(R.string.tx_needseo);
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                };
                dialogBuilder.setPositiveButton(R.string.tx_grant, l);
                dialogBuilder.setNegativeButton(R.string.tx_nope, null);
                dialogBuilder.create().show();
                return;
            }
        }
        importFromFile(act, filePath);
    }

    /**
     * Reads stations from filePath, or, when it is null, from a fixed file in the public Downloads
     * folder; only that default file may also set the user name and id. Codes already stored count
     * as duplicates; the rest are inserted together at the end, and their codes are appended to
     * CCLIST, with favorites also going to CSLIST. A toast reports the counts, while a missing
     * file or an I/O error returns silently.
     */
    public static void importFromFile(Activity act, String filePath) {
        // Reading the default saved file also restores the user details
        boolean exportOverride = filePath == null;
        // Lets the import run before any adapter exists.
        if (dB == null) {
            dB = new StationDatabase(act);
            dB.needsSeeding = true;
            dB.database = dB.getWritableDatabase();
        }
        SharedPreferences mainPrefs = act.getSharedPreferences("TA", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = mainPrefs.edit();
        String state = Environment.getExternalStorageState();
        File file;
        if (exportOverride) {
            // The default file is read only when external storage is mounted.
            if (!Environment.MEDIA_MOUNTED.equals(state))
                return;

            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            directory.mkdirs();
            file = new File(directory, "TrainAlarmSaved.txt");
        }
        else {
            file = new File(filePath);
        }
        if (!file.exists())
            return;

        try {
            InputStream input = new FileInputStream(file);
            List<Station> importedStations = new LinkedList<>();
            int imported = 0, duplicates = 0;

            String str;
            String availableStationCodes = "", availableFavoriteCodes = "";
            BufferedReader dataIO = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            while ((str = dataIO.readLine()) != null) {
                // Blank lines and lines starting with '#' are skipped.
                if (str.isEmpty() || str.charAt(0) == '#')
                    continue;
                // A "User:" line stores the rest of the line as UNAME, e.g. "User:x" stores "x".
                if (exportOverride && str.startsWith("User:") && str.length() > 5) {
                    prefsEd.putString("UNAME", str.substring(5));
                    prefsEd.apply();
                    continue;
                }
                if (exportOverride && str.startsWith("ID:") && str.length() > 3) {
                    try {
                        str = str.substring(3);
                        // The id line has the form ID:<number>.<check>, and the dot must not come
                        // first.
                        int idx = str.indexOf('.');
                        if (idx > 0) {
                            int userID = Integer.parseInt(str.substring(0, idx));
                            if (userID != 0) {
                                int checksum = Integer.parseInt(str.substring(idx + 1));
                                // The check is the id's digit sum, folded into one digit by
                                // subtracting 9 whenever it passes 9; e.g. 1234 sums to 4, 7, 9,
                                // then 10, which becomes 1, so "ID:1234.1" is accepted and sets
                                // UID and SHOWCTR. A zero id, a wrong check or a malformed number
                                // is ignored.
                                int expected = 0, tID = userID;
                                while (tID > 0) {
                                    expected += tID % 10;
                                    tID /= 10;
                                    if (expected > 9)
                                        expected -= 9;
                                }
                                if (checksum == expected) {
                                    prefsEd.putInt("UID", userID);
                                    prefsEd.putBoolean("SHOWCTR", true);
                                    prefsEd.apply();
                                }
                            }
                        }
                    } catch (NumberFormatException nFEx) {

                    } catch(IndexOutOfBoundsException iOBEx) {

                    }
                    // Every ID: line ends here, whether it was accepted or not.
                    continue;
                }
                // Station lines have exactly five '~'-separated fields: code, name, latitude,
                // longitude and a favorite flag, e.g. "AB~Alpha~1.5~2.5~true". Other lines, and
                // lines with unparsable coordinates, are skipped.
                String[] parts = str.split("~");
                if (parts.length != 5)
                    continue;
                try {
                    // Codes already in the database are counted, not replaced.
                    if (dB.findStation(parts[0]) != null) {
                        ++duplicates;
                        continue;
                    }
                    importedStations.add(new Station(parts[0], parts[1],
                            Double.parseDouble(parts[2]),
                            Double.parseDouble(parts[3])));
                    ++imported;
                    // Also added to the shared loadedCount.
                    ++loadedCount;
                    // Codes are joined with commas, e.g. AB then CD gives "AB,CD".
                    availableStationCodes = availableStationCodes.equals("")?
                            availableStationCodes + parts[0] : availableStationCodes + "," + parts[0];
                    // Only the text "true", in any letter case, marks a favorite, since
                    // parseBoolean reads everything else as false.
                    if (Boolean.parseBoolean(parts[4])) {
                        availableFavoriteCodes = availableFavoriteCodes.equals("")?
                                availableFavoriteCodes + parts[0] : availableFavoriteCodes + "," + parts[0];
                    }
                } catch (NumberFormatException numFormEx) {
                    // Do nothing
                }
            }
            input.close();
            // All new stations go in with one insert; the code lists are then appended, with a
            // comma added when CCLIST or CSLIST already holds codes.
            if (importedStations.size() > 0) {
                dB.insertStations(importedStations);
                if (availableStationCodes.length() > 0) {
                    String s = mainPrefs.getString("CCLIST", "");
                    if (s.equals(""))
                        prefsEd.putString("CCLIST", availableStationCodes);
                    else
                        prefsEd.putString("CCLIST", s + "," + availableStationCodes);

                    if (availableFavoriteCodes.length() > 0) {
                        String sharedCodes = mainPrefs.getString("CSLIST", "");
                        if (sharedCodes.equals(""))
                            prefsEd.putString("CSLIST", availableFavoriteCodes);
                        else
                            prefsEd.putString("CSLIST", sharedCodes + "," + availableFavoriteCodes);
                    }
                    prefsEd.apply();
                }
                Resources r = act.getResources();
                // The message picks m_imported for the default file and add_loaded otherwise, adds
                // the plural count of new stations and, only if there are any, the duplicate
                // count.
                String msg = r.getString(exportOverride? R.string.m_imported : R.string.add_loaded) + " "
                        + r.getQuantityString(R.plurals.st_data, imported, imported, r.getString(R.string.unique)) +
                        ((duplicates > 0) ? ", " + r.getString(R.string.additional) + " " + r.getQuantityString(R.plurals.st_data, duplicates, duplicates, r.getString(R.string.addtakn)) : "");
                Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
            }
            else if (!exportOverride) {
                Resources r = act.getResources();
                String msg = ((duplicates > 0) ? r.getString(R.string.additional) + " " +
                        r.getQuantityString(R.plurals.st_data, duplicates, duplicates, r.getString(R.string.addtakn)) +
                        " - " : "") + r.getString(R.string.dup_notadded);
                Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
            }
        } catch (IOException ioEx) {
            return;
        }
    }

    /**
     * Caches a row's two text views so recycled views skip findViewById.
     */
    static final class ViewHolder {
        TextView title;
        TextView subtitle;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // No bounds check here, unlike getItem; positions come below getCount.
        Station s = filteredStations.get(position);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_station, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)view.findViewById(R.id.text_title);
            viewHolder.subtitle = (TextView)view.findViewById(R.id.text_subtitle);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder)view.getTag();

        // The title shows the code up to its first underscore, e.g. "AB_2" shows "AB".
        int underscoreIndex = s.code.indexOf('_');
        if (underscoreIndex != -1)
            viewHolder.title.setText(s.code.substring(0, underscoreIndex));
        else
            viewHolder.title.setText(s.code);

        // The alias replaces the name only for stations whose country is "il" when the device
        // locale's country is also "il".
        viewHolder.subtitle.setText(s.country.equals("il") && s.country.equals(localeCountry)? dB.findAlias(s.code) : s.name);
        return view;
    }
}
