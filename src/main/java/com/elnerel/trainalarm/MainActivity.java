/*
 * Lets the user search a list of stations, pick one with an alarm distance, and hand that choice
 * back as an activity result; it also keeps a saved list of added stations that can be deleted,
 * shared or exported, and runs a country choice on first use. onCreate applies the theme, then
 * wires the search box to StationAdapter.filterStations and the list's clicks to
 * MainDialogFragment, whose "title" argument picks which dialog is built. The activity and the
 * nested fragment share static flags (isOnline, hasLastCode, settingsOpened, isSubmitted,
 * selectedStation, selectedCode) and the private "TA" preferences. refreshLocation starts a
 * station fetch and sets isLoading, and onSearchDone clears it. onStop closes the databases and
 * onRestart reopens them.
 */
package com.elnerel.trainalarm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crypto.AlarmMapActivity;
import app.crypto.AppActivity;
import app.crypto.BaseDialogFragment;
import app.crypto.SettingsActivity;
import app.crypto.AlarmDatabase;
import app.crypto.Station;
import app.crypto.StationAdapter;
import app.crypto.StationDatabase;

/**
 * Static fields outlive any one instance of this activity, so the nested fragment can read them
 * without a reference. Instance fields are reached through the host activity cast in
 * onCreateDialog.
 */
public class MainActivity extends AppActivity {

    /**
     * isOnline is written by checkNetwork and read only by the country dialogs. hasLastCode picks
     * the "country changed" and "no connection" wording. settingsOpened is set when the system
     * settings screen is opened, and onResume reads it. isSubmitted picks the wording of the share
     * text.
     */
    private static boolean isOnline, hasLastCode, settingsOpened = false, isSubmitted;
    /**
     * Set only by a long click, and read by the delete dialog for its message and for the row it
     * removes.
     */
    private static Station selectedStation;
    /**
     * When showingRecent is true, a long click drops the station from favorites, and
     * setAlarmAtStation skips adding it to them. When awaitingLocation is true, the next onResume
     * consumes it and starts a fetch with pendingCode.
     */
    public boolean showingRecent = true, awaitingLocation = false;
    /**
     * prefs is the private "TA" file, which holds the code lists, timestamps and alarm values.
     * defaultPrefs holds the user settings pref_country and pref_theme.
     */
    public SharedPreferences prefs;
    public ProgressBar progressBar;
    public EditText searchBox;
    private SharedPreferences defaultPrefs;
    private StationAdapter stationAdapter;
    /**
     * Starts as "in" and is then read from pref_country. showCountryDialog may replace it with the
     * network's country before the user confirms.
     */
    private String country = "in";
    /**
     * Adapter position of the last clicked or long-clicked row. The dialogs and setAlarmAtStation
     * resolve it through StationAdapter.getStation.
     */
    private int selectedIndex;
    private boolean firstLaunch;
    /**
     * True from refreshLocation until onSearchDone. While it is true, Up, add-location and row
     * clicks show the busy dialog instead.
     */
    public boolean isLoading;
    /**
     * Filled from ADDEDCODE in onResume or by the delete dialog. Both share handlers return
     * without doing anything while it is null.
     */
    private static String selectedCode;
    public String pendingCode;

    private static final String APP_LINK = "https://app.example/ta";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // pref_theme is stored as decimal text. Integer.parseInt throws if the stored value is not
        // a number.
        int theme = Integer.parseInt(sp.getString("pref_theme", "0"));


        // The theme must be set before setContentView so the inflated views take its style.
        setTheme(SettingsActivity.getThemeStyle(theme));
        // Window.setStatusBarColor exists only from API 21. The status bar colour is drawn only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(getResources().getColor((SettingsActivity.getThemeColor(theme))));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        setContentView(R.layout.activity_main);
        setTitle(R.string.app_name);

        showingRecent = true;
        progressBar = findViewById(R.id.progressBar1);
        isLoading = false;

        // Favorites are loaded before the adapter is attached to the list, so the first draw
        // already has them.
        stationAdapter = new StationAdapter(this);
        stationAdapter.loadFavorites();
        prefs = getSharedPreferences("TA", MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        country = defaultPrefs.getString("pref_country", "in");

        final MainActivity activity = this;

        searchBox = findViewById(R.id.etSearch);
        // For the IME search action, non-empty text hides the keyboard and filters. The action is
        // consumed (true) even when the text is empty, so the search key does nothing further.
        // Other actions return false and keep the default behaviour.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CharSequence searchText = searchBox.getText();
                    if (searchText.length() > 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                        stationAdapter.filterStations(searchText.toString(), country);
                    }
                    return true;
                }
                return false;
            }
        });
        // Only the ENTER key-down is consumed. The matching key-up and all other keys return false
        // and pass on.
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            stationAdapter.filterStations(searchBox.getText().toString(), country);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Filtering runs on every edit, so the list follows typing. The two listeners above repeat
        // the same filter for the search and enter keys.
        searchBox.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                stationAdapter.filterStations(searchBox.getText().toString(), country);
            }
        });

        ListView stationList = (ListView) findViewById(R.id.stationList);

        stationList.setClickable(true);
        stationList.setAdapter(stationAdapter);
        // A click only records the position and opens a dialog. While loading, the "loading" title
        // matches no case in onCreateDialog and falls to the busy dialog. Otherwise the
        // add-location dialog offers the alarm distances.
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                selectedIndex = position;
                int title;
                if (isLoading) {
                    title = R.string.dialog_title_add_location_loading;
                } else {
                    title = R.string.dialog_title_add_location;
                }
                MainDialogFragment dialogFragment = new MainDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("title", title);
                dialogFragment.setArguments(arguments);
                dialogFragment.show(getSupportFragmentManager(), "dialog");
            }
        });
        stationList.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    // CCLIST is a comma-separated code list, so "A1,B2" splits to [A1, B2]. An
                    // empty CCLIST splits to [""], which contains no real code. In recent mode the
                    // station is removed from favorites. A station not in CCLIST returns false,
                    // leaving the long press unconsumed. A listed station gets the delete dialog.
                    public boolean onItemLongClick(AdapterView<?> av, View view, int position, long id) {
                        String addedCodesText = prefs.getString("CCLIST", "");
                        List addedCodes = Arrays.asList(addedCodesText.split(","));
                        selectedIndex = position;
                        selectedStation = StationAdapter.getStation(position);
                        if (showingRecent) {
                            stationAdapter.removeFavorite(selectedStation.code);
                            Toast.makeText(activity, R.string.toast_removed_from_recent, Toast.LENGTH_SHORT).show();
                            return true;
                        } else if (!addedCodes.contains(selectedStation.code)) {
                            return false;
                        } else {
                            MainDialogFragment dialogFragment = new MainDialogFragment();
                            Bundle arguments = new Bundle();
                            arguments.putInt("title", R.string.dialog_title_delete_location);
                            dialogFragment.setArguments(arguments);
                            dialogFragment.show(getSupportFragmentManager(), "dialog");
                            return true;
                        }
                    }
                }
        );

        checkNetwork();

        // A first launch needs both the FL intent extra and the stored FL flag. The flag defaults
        // to true when it has never been written.
        firstLaunch = getIntent().getBooleanExtra("com.elnerel.trainalarm.FL", false)
                && prefs.getBoolean("FL", true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (firstLaunch) {
            // This path first sends REMOVE_ALL_LOCATION_ALERT to the service class named in this
            // package, then asks for a country with no preselected list.
            Intent i = new Intent();
            i.setAction("fenronor.pd.service.REMOVE_ALL_LOCATION_ALERT");
            i.setClassName(getPackageName(), "fenronor.pd.service.MobilityService");
            startService(i);
            showCountryDialog(false);
        } else {

            // double-check
            firstLaunch = prefs.getBoolean("FL", true);
            // Without the intent extra, the stored flag alone decides. hasLastCode is set only
            // here, from whether an LCODE was kept.
            if (firstLaunch) {
                hasLastCode = prefs.contains("LCODE");
                showCountryDialog(false);
            } else {

                // "in" uses the bare key "SERIES", while another code such as "de" uses
                // "SERIESde". A zero count means no list is loaded for that country, so the
                // confirm dialog is shown for the current country.
                String cc = (country.equals("in")) ? "" : country;
                if (prefs.getInt("SERIES" + cc, 0) == 0) {
                    showCountryDialog(true);
                } else {
                    Intent intent = getIntent();
                    // The extra and the data are removed from this activity's own intent, so a
                    // later pass through onCreate does not forward them again. The return skips
                    // the periodic refresh.
                    if (intent.getBooleanExtra("com.elnerel.trainalarm.CHAINLOAD", false)) {
                        getIntent().removeExtra("com.elnerel.trainalarm.CHAINLOAD");
                        Intent i = new Intent(this, AddCL.class);
                        i.putExtra("com.elnerel.trainalarm.CHAINLOAD", true);
                        i.setData(intent.getData());
                        getIntent().setData(null);
                        startActivity(i);
                        return;
                    }

                    // The file at the intent data's path is imported and the stations are exported
                    // again. The extra and data are cleared for the same reason as above.
                    if (intent.getBooleanExtra("com.elnerel.trainalarm.FILELOAD", false)) {
                        getIntent().removeExtra("com.elnerel.trainalarm.FILELOAD");
                        StationAdapter.importFile(this, intent.getData().getPath());
                        getIntent().setData(null);
                        AddCL.exportStations(this);
                        return;
                    }

                    // refresh the location list every 28 days
                    long thisTime = System.currentTimeMillis();
                    // If LTIME has never been written it defaults to now, so the difference is 0
                    // and no refresh runs. 28 days is 28 × 1000 × 3600 × 24 = 2,419,200,000 ms.
                    // That exceeds the int maximum, so the 28L keeps the product in long.
                    long lastTime = prefs.getLong("LTIME", thisTime);
                    if (thisTime - lastTime > 28L * 1000 * 3600 * 24) {
                        Toast.makeText(this, R.string.toast_refresh_location_list, Toast.LENGTH_SHORT).show();
                        refreshLocation(defaultPrefs.getString("pref_country", "in"));
                    }
                }
            }
        }
    }

    /**
     * Request code 1 resumes an import that was waiting for a permission, using
     * StationAdapter.pendingImportPath. An empty grantResults, as on a cancelled request, imports
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StationAdapter.importFromFile(this, StationAdapter.pendingImportPath);
                }
            }
        }
    }

    /**
     * Called with hasList false, it tries the network's country code, such as "in". If that code
     * is in CountryCodes, it is adopted and the confirm dialog is shown; otherwise the full
     * selection dialog is shown. With hasList true it always confirms the current country.
     */
    private void showCountryDialog(boolean hasList) {

        // The keyboard stays hidden so it does not cover the country dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (!hasList && tm != null) {
            String localCountryCode = tm.getNetworkCountryIso();
            boolean isSupported = Arrays.asList(getResources().getStringArray(R.array.CountryCodes)).contains(localCountryCode);
            if (isSupported) {
                hasList = true;
                country = localCountryCode;
            }
        }
        int title = (hasList) ? R.string.CountryConfirm : R.string.CountrySelect;
        MainDialogFragment dialogFragment = new MainDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("title", title);
        dialogFragment.setArguments(arguments);
        dialogFragment.show(getSupportFragmentManager(), "Dialog");
    }

    /**
     * Only the country dialogs read the result. When there is no active network,
     * getActiveNetworkInfo returns null and isOnline becomes false.
     */
    private void checkNetwork() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        isOnline = (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Reopens whichever database onStop closed, before super.onRestart, so they are open again by
     * the time onResume runs. The station database is flagged needsSeeding before it is reopened.
     */
    @Override
    protected void onRestart() {
        if (stationAdapter != null) {
            if (StationAdapter.dB != null && !StationAdapter.dB.database.isOpen()) {
                StationDatabase db = StationAdapter.dB;
                db.needsSeeding = true;
                db.database = db.getWritableDatabase();
            }
            if (stationAdapter.settings != null && !stationAdapter.settings.db.isOpen()) {
                stationAdapter.settings.db = stationAdapter.settings.getWritableDatabase();
            }
        }
        super.onRestart();
    }

    /**
     * The branches are exclusive and checked in this order: return from settings during first
     * launch, a pending location fetch, a newly added code, then a plain refilter of the search
     * text.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        // Coming back from the system settings opened by the "no connection" dialog, the network
        // is checked again and the country selection is offered anew.
        if (firstLaunch && settingsOpened) {
            settingsOpened = false;
            checkNetwork();
            MainDialogFragment dialogFragment = new MainDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("title", R.string.CountrySelect);
            dialogFragment.setArguments(arguments);
            dialogFragment.show(getSupportFragmentManager(), "Dialog");
        } else if (awaitingLocation) {
            awaitingLocation = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            stationAdapter.fetchSeries(country, pendingCode);
        } else if (prefs.contains("ADDEDCODE")) {
            if (stationAdapter != null) {
                StationAdapter.filteredStations.clear();
                if (StationAdapter.favoriteStations.size() > 0) {
                    StationAdapter.filteredStations.addAll(StationAdapter.favoriteStations);
                    stationAdapter.activity.showingRecent = true;
                }
                StationAdapter.updateCount(stationAdapter.activity);
                stationAdapter.notifyDataSetChanged();
            } else {
                stationAdapter = new StationAdapter(this);
                stationAdapter.loadFavorites();
            }
            // A non-empty code is put into the search box through setText("") followed by append,
            // which leaves the cursor at the end. Removing the key means the share dialog appears
            // only once per added code.
            selectedCode = prefs.getString("ADDEDCODE", "");
            if (!selectedCode.equals("")) {
                searchBox.setText("");
                searchBox.append(selectedCode);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("ADDEDCODE");
                isSubmitted = false;
                // LOCSUB is reset here too. Its value picks both the dialog title and the share
                // wording through the static isSubmitted.
                if (prefs.getBoolean("LOCSUB", false)) {
                    editor.putBoolean("LOCSUB", false);
                    isSubmitted = true;
                }
                editor.apply();
                // Rebuilding the menu reruns onPrepareOptionsMenu, so the third item's state
                // follows the updated CCLIST.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }
                int title = (isSubmitted) ? R.string.dialog_title_removed : R.string.ChooseShareMethod;
                MainDialogFragment dialogFragment = new MainDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("title", title);
                dialogFragment.setArguments(arguments);
                dialogFragment.show(getSupportFragmentManager(), "Dialog");
            }
        } else if (searchBox.getText().length() > 0 && stationAdapter != null) {
            stationAdapter.filterStations(searchBox.getText().toString(), country);
        }
        super.onResume();
    }

    /**
     * Bound from the layout. Clearing the text fires the TextWatcher, which filters with an empty
     * string.
     */
    public void submitClick(View v) {
        switch (v.getId()) {
            case R.id.submitClear:
                searchBox.setText("");
                break;
        }
    }

    /**
     * The alarm settings database is closed on every stop whenever it is open.
     */
    @Override
    protected void onStop() {
        StationAdapter sa = stationAdapter;
        if (sa.settings != null && sa.settings.db.isOpen()) {
            sa.settings.close();
        }
       // While a fetch is running and its fetcher is not stopped, the fetch is cancelled and
       // the station database is left open; in every other case that database is closed. onRestart
       // reopens whichever is closed.
       if (StationAdapter.busy && sa.fetcher != null && !sa.fetcher.stopped) {
            sa.fetcher.cancel();
       } else if (StationAdapter.dB != null && StationAdapter.dB.database.isOpen()) {
            StationAdapter.dB.close();
        }
        super.onStop();
    }

    // Sets the alarm on the selected station and returns it to the caller.
    private void setAlarmAtStation(int distance) {
        String code = StationAdapter.getStation(selectedIndex).code;
        if (!showingRecent) {
            if (!StationAdapter.favs.contains(code)) {
                StationAdapter.favs.add(code);
                stationAdapter.saveFavorites();
            }
        }
        // The same code, distance and type true are written both to prefs and to the result
        // extras, so they are available from both places after finish.
        prefs.edit().putString("NALARMCODE", code).putInt("NALARMDIST", distance).putBoolean("NALARMDTYPE", true).apply();
        Intent result = new Intent();
        result.putExtra("com.elnerel.trainalarm.CODE", code);
        result.putExtra("com.elnerel.trainalarm.DIST", distance);
        result.putExtra("com.elnerel.trainalarm.DTYPE", true);
        setResult(RESULT_OK, result);
        finish();
    }


    /**
     * Switches the screen to its loading state and sets isLoading. LTIME is stamped with the
     * current time, which restarts the 28-day timer. A stored LCODE is read, removed, and handed
     * to fetchSeries once; with no LCODE, null is passed. onSearchDone undoes the loading state.
     */
    private void refreshLocation(String country) {
        String hintText = getString(R.string.LookingPlace);
        TextView countText = findViewById(R.id.textCount);
        countText.setText(hintText);
        searchBox.setHint(R.string.searchPlaceholderInstructions);
        progressBar.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isLoading = true;
        String code = null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LTIME", System.currentTimeMillis());
        if (prefs.contains("LCODE")) {
            code = prefs.getString("LCODE", "AA");
            editor.remove("LCODE");
        }
        editor.apply();
        if (code == null) {
            stationAdapter.fetchSeries(country, null);
        } else {
            stationAdapter.fetchSeries(country, code);
        }
    }


    /**
     * The third item of the inflated menu is enabled only while CCLIST is non-empty.
     * onPrepareOptionsMenu repeats the same check each time the menu is rebuilt.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        if (prefs.getString("CCLIST", "").equals("")) {
            menu.getItem(2).setEnabled(false);
        } else {
            menu.getItem(2).setEnabled(true);
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        if (prefs.getString("CCLIST", "").equals("")) {
            menu.getItem(2).setEnabled(false);
        } else {
            menu.getItem(2).setEnabled(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                if (isLoading) {
                    MainDialogFragment dialogFragment = new MainDialogFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("title", R.string.dialog_title_add_location_loading);
                    dialogFragment.setArguments(arguments);
                    dialogFragment.show(getSupportFragmentManager(), "Dialog");
                } else {
                    finish();
                }
                return true;
            case R.id.menuAddLocation:
                if (isLoading) {
                    MainDialogFragment dialogFragment = new MainDialogFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("title", R.string.dialog_title_add_location_loading);
                    dialogFragment.setArguments(arguments);
                    dialogFragment.show(getSupportFragmentManager(), "Dialog");
                } else {
                    // ACLFL is written before AddCL starts. The request code is 0.
                    prefs.edit().putBoolean("ACLFL", true).apply();
                    Intent addLocation = new Intent(this, AddCL.class);
                    startActivityForResult(addLocation, 0);
                }
                return true;

            case R.id.menuVerifyList:
                if (isLoading) {
                    Toast.makeText(this, R.string.toast_busy_loading, Toast.LENGTH_SHORT).show();
                } else {
                    refreshLocation(defaultPrefs.getString("pref_country", "in"));
                }
                return true;
        // Export needs mounted external storage. AddCL.exportStations writes the list, and a
        // missing TrainAlarmSaved.txt in Downloads afterwards means there was nothing to share.
        // The file is then offered to a share chooser as a file URI.
        case R.id.menuExport:
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                Toast.makeText(this, R.string.toast_no_sdcard, Toast.LENGTH_LONG).show();
                return true;
            }
            AddCL.exportStations(this);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File file = new File(dir, "TrainAlarmSaved.txt");
            if (!file.exists()) {
                Toast.makeText(this, R.string.toast_no_stations, Toast.LENGTH_LONG).show();
                return true;
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/octet-stream");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_favorite_locations));
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.txt_share_locations), APP_LINK));
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            String title = getString(R.string.txt_intent_locations);
            // Create intent to show the chooser dialog
            Intent shareIntent = Intent.createChooser(sendIntent, title);

            startActivity(shareIntent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * One fragment class builds every dialog on this screen. The "title" argument is a string
     * resource id that selects the dialog and usually serves as its title. Ids with no case fall
     * to the busy dialog.
     */
    public static final class MainDialogFragment extends BaseDialogFragment
            implements DialogInterface.OnClickListener {

        /**
         * The country chosen in the selection dialog. If Select is pressed with nothing picked, it
         * stays "in".
         */
        String country = "in";


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Every place that shows this fragment puts "title" in its arguments. getActivity is
            // cast, so the host must be a MainActivity.
            int title = getArguments().getInt("title");
            final MainActivity activity = (MainActivity) getActivity();

            final MainDialogFragment fragment = this;

            switch (title) {

                // Shown after a code is added. isSubmitted picks the wording of both the message
                // and the shared text.
                case R.string.ChooseShareMethod:
                case R.string.dialog_title_removed: {
                    return new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(activity.getString(R.string.txt_alarm_shared, activity.getString((isSubmitted) ? R.string.txt_sub_location : R.string.dialog_title_added)))

                            .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (selectedCode == null) {
                                        return;
                                    }
                                    // A code no longer found in the station list shares nothing.
                                    Station s = StationAdapter.findStation(selectedCode);
                                    if (s == null) return;
                                    // For a submitted station the code minus its first character
                                    // is appended, so "X123" gives " (123)".
                                    String shareText = activity.getString((isSubmitted) ? R.string.txt_sub_location : R.string.dialog_title_added) + ' ' +
                                            s.name + ((isSubmitted) ? (" (" + s.code.substring(1) + ")") : "");
                                    String shareText2 = "https://maps.google.com/maps?q=" + s.latitude + ',' + s.longitude;
                                    // The placeholders in txt_share_appmessage are filled in
                                    // order: station text, map URL built from latitude and
                                    // longitude, then APP_LINK.
                                    String shareText3 = String.format(activity.getString(R.string.txt_share_appmessage), shareText, shareText2, APP_LINK);
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText3);
                                    startActivity(Intent.createChooser(sharingIntent,
                                            activity.getString(R.string.txt_share_message)));

                                    // The same text is also placed on the clipboard, followed by
                                    // the copied notice.
                                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setText(shareText3);
                                    String copiedText = activity.getString(R.string.copied_to_clipboard);
                                    for (int i = 0; i < 2; i++) {
                                        Toast.makeText(activity, copiedText, Toast.LENGTH_LONG).show();
                                    }
                                    Toast.makeText(activity, copiedText, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton(R.string.msg_later, null)
                            .create();
                }

                case R.string.CountrySelect:
                case R.string.CountryConfirm: {
                    // When offline, both country titles lead to the "no connection" dialog, whose
                    // positive button is this fragment's own onClick.
                    if (isOnline) {
                        String countryName = null;
                        String localCountry;
                        Resources res = activity.getResources();
                        String[] codes = res.getStringArray(R.array.CountryCodes);
                        // CountryCodes and CountryNames are parallel arrays, so the name sits at
                        // the same index as the code. If the code is absent, countryName stays
                        // null.
                        for (int i = 0; i < codes.length; i++) {
                            if (codes[i].equals(activity.country)) {
                                countryName = res.getStringArray(R.array.CountryNames)[i];
                                break;
                            }
                        }

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                                .setTitle(title)
                                .setNegativeButton(R.string.msg_decline, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        activity.finish();
                                    }
                                });
                        if (title == R.string.CountrySelect) {
                            // -1 means no item is preselected. Each tap records the code at the
                            // tapped index, and Select saves it to pref_country, copies it to the
                            // activity and starts the fetch.
                            dialogBuilder.setSingleChoiceItems(R.array.CountryNames, -1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    fragment.country = activity.getResources().getStringArray(R.array.CountryCodes)[id];
                                }})
                                    .setPositiveButton(R.string.Select, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            activity.defaultPrefs.edit().putString("pref_country", fragment.country).apply();
                                            activity.country = fragment.country;
                                            activity.refreshLocation(fragment.country);
                                        }
                                    });
                        } else {
                            // The message reads "from" plus the country name. When an LCODE was
                            // kept, the CountryChanged text is shown instead.
                            localCountry = activity.getString(R.string.from_one_country, String.format("%s%s", activity.getString(R.string.from), countryName));
                            localCountry = (hasLastCode) ? activity.getString(R.string.CountryChanged) : localCountry;
                            dialogBuilder.setMessage(localCountry)
                                    .setPositiveButton(R.string.Select, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Confirm adopts the activity's current country, which
                                            // showCountryDialog may have taken from the network.
                                            fragment.country = activity.country;
                                    activity.defaultPrefs.edit().putString("pref_country", fragment.country).apply();
                                    activity.refreshLocation(fragment.country);
                                }
                            });
                    }

                    return dialogBuilder.create();
                } else {
                    // The message differs when an LCODE was kept.
                    int msg = (hasLastCode) ? R.string.dialog_msg_no_connect_last_lcb : R.string.dialog_msg_no_connect;
                    return new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_title_no_connect)
                            .setMessage(msg)
                            .setPositiveButton(R.string.msg_settings, this)
                            .setNegativeButton(R.string.msg_decline, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.finish();
                                }
                            }).create();
                    }
                }
                case R.string.dialog_title_delete_location: {
                    // A station counts as submitted only when CSLIST is non-empty and contains its
                    // code exactly. That also switches the title to the shared variant.
                    String sharedList = activity.prefs.getString("CSLIST", "");
                    List sharedCodes = Arrays.asList(sharedList.split(","));
                    selectedCode = StationAdapter.getStation(activity.selectedIndex).code;
                    isSubmitted = !sharedList.equals("") && sharedCodes.contains(selectedCode);
                    return new AlertDialog.Builder(getActivity())
                            .setTitle((isSubmitted) ? R.string.dialog_title_delete_shared_location : title)
                            .setMessage(selectedStation.toString() + "\n" + activity.getString(R.string.SharePlaceMsg))
                            .setPositiveButton(R.string.msg_remove_from_list, new DialogInterface.OnClickListener() {
                                // Removal runs in this order: the station row, the list entry, the
                                // favorite, its alarms, the code lists, the service alerts, then
                                // export. The database is reopened first if onStop closed it.
                                public void onClick(DialogInterface dialog, int id) {
                                    StationAdapter adapter = activity.stationAdapter;
                                    Station station = selectedStation;
                                    StationDatabase db = StationAdapter.dB;
                                    String code = station.code;
                                    if (db.database == null || !db.database.isOpen()) {
                                        db.database = db.getWritableDatabase();
                                    }
                                    // The station's code is the row's _id.
                                    db.database.delete("stations", " _id = ?", new String[]{code});
                                    StationAdapter.filteredStations.remove(station);
                                    if (StationAdapter.favoriteStations.size() > 0 && StationAdapter.favs.contains(station.code)) {
                                        adapter.removeFavorite(station.code);
                                    }
                                    if (adapter.settings == null) {
                                        adapter.settings = new AlarmDatabase(adapter.activity);
                                        adapter.settings.db = adapter.settings.getWritableDatabase();
                                    }
                                    // Alarms are stored as "<code> | <n>km": each of the station's goes.
                                    // The returned id is also used as a prefs key. A key equal to
                                    // its decimal text, such as "7", marks an alert that must also
                                    // be removed from the service.
                                    List<Long> alertIds = new ArrayList<>();
                                    for (Station alarm : adapter.settings.getAllAlarms()) {
                                        // The " | " delimiter keeps the prefix match exact. For
                                        // code "AB", "AB | 5km" matches but "ABC | 5km" does not.
                                        if (alarm.code.startsWith(code + " | ")) {
                                            alertIds.add(adapter.settings.deleteByCode(alarm.code));
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    MainActivity owner = adapter.activity;
                                    TextView countText = owner.findViewById(R.id.textCount);
                                    countText.setText(owner.getString(R.string.txt_place_count, adapter.getCount()));

                                    // drop the station from the comma-separated code lists
                                    String savedCodes = adapter.prefs.getString("CCLIST", "");
                                    // ArrayList.remove(Object) drops only the first equal element.
                                    // The rest are joined back with commas, so [A, C] gives "A,C"
                                    // and an empty list gives "".
                                    ArrayList<String> codeList = new ArrayList<>(Arrays.asList(savedCodes.split(",")));
                                    codeList.remove(station.code);
                                    String joinedCodes = "";
                                    int size = codeList.size();
                                    for (int i = 0; i < size; i++) {
                                        joinedCodes = joinedCodes + codeList.get(i);
                                        if (i != size - 1) {
                                            joinedCodes = joinedCodes + ",";
                                        }
                                    }
                                    SharedPreferences.Editor editor = adapter.prefs.edit();
                                    editor.putString("CCLIST", joinedCodes);
                                    String savedShared = adapter.prefs.getString("CSLIST", "");
                                    // The substring test is only a quick check. For "AB" against
                                    // "ABC", the rebuilt list keeps "ABC" unchanged because remove
                                    // needs an equal element.
                                    if (savedShared.contains(station.code)) {
                                        ArrayList<String> sharedCodeList = new ArrayList<>(Arrays.asList(savedShared.split(",")));
                                        sharedCodeList.remove(station.code);
                                        String joinedShared = "";
                                        int sharedSize = sharedCodeList.size();
                                        for (int i = 0; i < sharedSize; i++) {
                                            joinedShared = joinedShared + sharedCodeList.get(i);
                                            if (i != sharedSize - 1) {
                                                joinedShared = joinedShared + ",";
                                            }
                                        }
                                        editor.putString("CSLIST", joinedShared);
                                    }
                                    // The removal intent targets the service class inside this
                                    // package and carries the alarm id as a long extra "id".
                                    for (long alertId : alertIds) {
                                        String alertKey = String.valueOf(alertId);
                                        if (adapter.prefs.contains(alertKey)) {
                                            editor.remove(alertKey);
                                            Intent removeAlert = new Intent().setAction("fenronor.pd.service.REMOVE_LOCATION_ALERT")
                                                    .setClassName(adapter.activity.getPackageName(), "fenronor.pd.service.MobilityService")
                                                    .putExtra("id", alertId);
                                            adapter.activity.startService(removeAlert);
                                        }
                                    }
                                    // All preference edits are applied together, then the list is
                                    // exported again and the menu rebuilt so the third item
                                    // follows CCLIST.
                                    editor.apply();
                                    AddCL.exportStations(adapter.activity);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        adapter.activity.invalidateOptionsMenu();
                                    }
                                    Toast.makeText(activity, R.string.toast_location_removed, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNeutralButton(R.string.ShareThisPlace, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    if (selectedCode == null) {
                                        return;
                                    }
                                    Station s = StationAdapter.findStation(selectedCode);
                                    if (s == null) return;
                                    String shareText = activity.getString((isSubmitted) ? R.string.txt_sub_location : R.string.dialog_title_added) + ' ' +
                                            s.name + ((isSubmitted) ? (" (" + s.code.substring(1) + ")") : "");
                                    String shareText2 = "https://maps.google.com/maps?q=" + s.latitude + ',' + s.longitude;
                                    String shareText3 = String.format(activity.getString(R.string.txt_share_appmessage), shareText, shareText2, APP_LINK);
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText3);
                                    startActivity(Intent.createChooser(sharingIntent,
                                            activity.getString(R.string.txt_share_message)));

                                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setText(shareText3);
                                    String copiedText = activity.getString(R.string.copied_to_clipboard);
                                    for (int i = 0; i < 2; i++) {
                                        Toast.makeText(activity, copiedText, Toast.LENGTH_LONG).show();
                                    }
                                    Toast.makeText(activity, copiedText, Toast.LENGTH_SHORT).show();
                                }
                            })

                            .setNegativeButton(R.string.msg_decline, null)
                            .create();
                }

                // The station is captured in a field when the dialog is built, not when the button
                // is pressed. The map button passes its position, a "name [code]" title and its
                // code to AlarmMapActivity, and the other two buttons set 15 and 5.
                case R.string.dialog_title_add_location_options: {

                    return new AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setPositiveButton(R.string.btn_set_with_map, new DialogInterface.OnClickListener() {
                                private Station station = StationAdapter.getStation(activity.selectedIndex);

                                public void onClick(DialogInterface dialog, int which) {
                                    if (station != null) {
                                        Intent alarmIntent = new Intent(activity, AlarmMapActivity.class);
                                        alarmIntent.putExtra("com.elnerel.trainalarm.ALC", true);
                                        alarmIntent.putExtra("com.elnerel.trainalarm.LAT0", station.latitude);
                                        alarmIntent.putExtra("com.elnerel.trainalarm.LON0", station.longitude);
                                        alarmIntent.putExtra("com.elnerel.trainalarm.TITLE0", station.name + " [" + station.code + "]");
                                        alarmIntent.putExtra("com.elnerel.trainalarm.CODE0", station.code);
                                        alarmIntent.putExtra("com.elnerel.trainalarm.AL", 1);
                                        alarmIntent.putExtra("com.elnerel.trainalarm.MLFM", true);
                                        fragment.startActivity(alarmIntent);
                                    }
                                }
                            })
                            .setNeutralButton(R.string.btn_alarm_15, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.setAlarmAtStation(15);
                                }
                            })
                            .setNegativeButton(R.string.btn_alarm_5, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.setAlarmAtStation(5);
                                }
                            })
                            .create();
                }
                // More options opens the options dialog above. The direct buttons set 25 and 10.
                case R.string.dialog_title_add_location: {

                    return new AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setPositiveButton(R.string.btn_more_options, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    MainDialogFragment dialogFragment = new MainDialogFragment();
                                    Bundle arguments = new Bundle();
                                    arguments.putInt("title", R.string.dialog_title_add_location_options);
                                    dialogFragment.setArguments(arguments);
                                    dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                                }
                            })
                            .setNeutralButton(R.string.btn_alarm_25, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.setAlarmAtStation(25);
                                }
                            })
                            .setNegativeButton(R.string.btn_alarm_10, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.setAlarmAtStation(10);
                                }
                            })
                            .create();
                }

                default:
                    // Reached by the "loading" title.
                    return new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(R.string.dialog_msg_busy)
                            .setNegativeButton(R.string.msg_decline, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    StationAdapter sa = activity.stationAdapter;
                                    // Decline cancels the fetch only when the fetcher exists and
                                    // is not stopped. Allow just dismisses.
                                    if (sa.fetcher != null && !sa.fetcher.stopped) {
                                        sa.fetcher.cancel();
                                    }
                                }
                            })
                            .setPositiveButton(R.string.msg_allow, null)
                            .create();
            }
        }

        // Opens the system settings from the "no connection" dialog.
        @Override
        public void onClick(DialogInterface dialog, int id) {

            // Setting this flag makes onResume show the country selection again, but only during a
            // first launch.
            settingsOpened = true;
            Intent startSettings = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(startSettings);
        }

    }

    /**
     * Clears the loading state that refreshLocation set. A count above zero shows a toast using
     * the plural form. Any text typed during the fetch is filtered again against the new list, and
     * focus returns to the search box.
     */
    public final void onSearchDone(int count) {
        progressBar.setVisibility(View.GONE);
        searchBox.setHint(R.string.AddPlaceToAddFiltered);
        if (count > 0) {
            String stnCount = getResources().getQuantityString(R.plurals.Place, count, count);
            stnCount = getString(R.string.SeriesLoaded, stnCount);
            Toast.makeText(this, stnCount, Toast.LENGTH_SHORT).show();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isLoading = false;
        if (searchBox.getText().length() > 0) {
            stationAdapter.filterStations(searchBox.getText().toString(), country);
        }
        searchBox.requestFocus();
    }

    /**
     * Writes the plural form of the count into the count label, such as the form for 3.
     */
    public final void showResultCount(int stationCount) {
        String hintText = getResources().getQuantityString(R.plurals.Place, stationCount, stationCount);
        TextView countText = findViewById(R.id.textCount);
        countText.setText(hintText);
    }

}
