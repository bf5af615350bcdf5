/*
 * Lets the user add a custom station, made of a name, a letter code and a location, and optionally
 * submit it to a server. A location comes from one of three routes: a GPS fix through ApiClient
 * location updates, geocoding the typed name, or the LocationPickerActivity map. All three write
 * latitude and longitude, where -200 means unset, and the submit button is enabled once a location
 * exists. Saving inserts the station into StationDatabase and records its code in the "TA"
 * preferences. When the confirm checkbox is ticked, a name dialog then SubmitStationTask posts the
 * station. Every completed save ends in finishWithAddedCode, which also writes a backup file
 * through exportStations.
 */
package com.elnerel.trainalarm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crypto.ApiClient;
import app.crypto.AppActivity;
import app.crypto.BaseDialogFragment;
import app.crypto.Checks;
import app.crypto.ConnectionError;
import app.crypto.LocationApis;
import app.crypto.LocationPickerActivity;
import app.crypto.LocationWatcher;
import app.crypto.PermissionCompat;
import app.crypto.ServerUrls;
import app.crypto.ServicesAvailability;
import app.crypto.SettingsActivity;
import app.crypto.Station;
import app.crypto.StationDatabase;
import app.crypto.UpNavigation;
import app.crypto.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is registered as its own connection listener, failure listener and location
 * watcher, so apiClient callbacks come back into onConnected, onConnectionFailed and
 * onLocationChanged here.
 */
public class AddCL extends AppActivity
		implements ApiClient.ConnectionListener, ApiClient.FailureListener, LocationWatcher {

	/**
	 * Shared by the GPS search. It is shown before apiClient.connect() and dismissed by
	 * onLocationChanged or onConnectionFailed.
	 */
	private ProgressDialog progressDialog;
	private Button submitButton, searchButton, contribButton;
	private EditText nameField, codeField;
	/**
	 * userNameChanged is set by the name dialog and read by SubmitStationTask.
	 * locationSettingsPending tells onStart to connect after a return from system settings.
	 * locating stays true from onConnected until a fix is accepted. showRsInfo gates a one-time
	 * info dialog.
	 */
	private boolean userNameChanged, locationSettingsPending, locating, showRsInfo;
	private CheckBox rsCheckBox;
	private SharedPreferences prefs;
	/**
	 * -200 is the "no location yet" sentinel, outside any valid coordinate. Every enable check
	 * compares against it.
	 */
	private double latitude, longitude;
	private StationDatabase stationDb;
	/**
	 * Number of low-accuracy fixes skipped in the current search; reset in onConnected.
	 */
	private int locationAttempts;
	/**
	 * The user name that was stored before the dialog changed it. SubmitStationTask restores it
	 * when a submission fails.
	 */
	private String previousUserName;

	/**
	 * True while a connection-failure resolution or error dialog is in progress. It makes
	 * onConnectionFailed return early and stops onStart from reconnecting.
	 */
	private boolean resolvingError;

	private ApiClient apiClient;

	public AddCL() {
		super();
		resolvingError = false;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme index is stored as a string preference, so it is parsed; the default "0"
		// yields theme 0.
		int curTheme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "0"));
		setTheme(SettingsActivity.getThemeStyle(curTheme));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(SettingsActivity.getThemeColor(curTheme)));
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		setContentView(R.layout.add_cl);
		setTitle(R.string.addcl_title);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		stationDb = new StationDatabase(this);
		// May call finish() if SQLite cannot open the database; the rest of onCreate still runs.
		openDatabase();

		progressDialog = new ProgressDialog(this);
		submitButton = (Button) findViewById(R.id.submitbutton);
		// Stays disabled until a location is set by GPS, geocoding, the picker or restored state.
		submitButton.setEnabled(false);
		searchButton = (Button) findViewById(R.id.searchbutton);
		contribButton = (Button) findViewById(R.id.contribbutton);
		nameField = (EditText) findViewById(R.id.station_name);
		codeField = (EditText) findViewById(R.id.station_code);
		userNameChanged = false;
		latitude = longitude = -200;
		locationSettingsPending = false;
		locating = false;
		// The "TA" preferences file is also read by the dialogs, the tasks and exportStations.
		prefs = getSharedPreferences("TA", Context.MODE_PRIVATE);
		// This one editor is captured by the checkbox listener below and reused for the first-run
		// flags.
		final SharedPreferences.Editor editor = prefs.edit();

		rsCheckBox = (CheckBox) findViewById(R.id.code_confirm_checkbox);
		showRsInfo = prefs.getBoolean("RSINFO", true);
		if (prefs.getBoolean("SHOWCTR", false)) {
			contribButton.setVisibility(View.VISIBLE);
		}

		final AddCL activity = this;
		rsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The info dialog appears only the first time the box is ticked. RSINFO is
				// persisted false, so the dialog never shows again even after a restart.
				if (isChecked && showRsInfo) {
					showRsInfo = false;
					editor.putBoolean("RSINFO", false);
					editor.apply();
					StationDialogFragment sdf = new StationDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("title", R.string.addlocationnormalcleared);
					sdf.setArguments(bundle);
					sdf.show(activity.getSupportFragmentManager(), "dialog");
				}
				activity.submitButton.setText(isChecked ? R.string.submitlocation : R.string.addlocationnotagain);
			}
		});

		// On the very first launch only the keyboard is shown. Otherwise, when CMOPENED is set
		// (written true by openLocationPicker, cleared in onActivityResult), the saved form is
		// restored. Otherwise an intent carrying the CHAINLOAD extra is handled.
		if (prefs.getBoolean("ACLFL", true)) {
			editor.putBoolean("ACLFL", false);
			editor.apply();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else if (prefs.getBoolean("CMOPENED", true)) {
			editor.putBoolean("CMOPENED", false);
			editor.apply();
			// Coordinates were saved with String.valueOf and are parsed back; the "-200" default
			// keeps the unset sentinel.
			latitude = Double.parseDouble(prefs.getString("LLAT", "-200"));
			longitude = Double.parseDouble(prefs.getString("LLON", "-200"));
			nameField.setText(prefs.getString("LNAME", ""));
			codeField.setText(prefs.getString("LCODE", ""));
			rsCheckBox.setChecked(prefs.getBoolean("LRSCB", false));
			if (latitude != -200) {
				searchButton.setText(R.string.change);
				submitButton.setEnabled(true);
			}
		} else if (getIntent().getBooleanExtra("com.elnerel.trainalarm.CHAINLOAD", false)) {
			handleChainedIntent();
		}
	}

	private void openDatabase() {
		boolean opened = false;
		// try to open the database; the activity closes if it cannot be opened
		while (!opened) {
			try {
				if (stationDb == null) {
					stationDb = new StationDatabase(this);
				}
				// Seeding is requested before every open; saveStation and exportStations follow
				// the same pattern.
				stationDb.needsSeeding = true;
				stationDb.database = stationDb.getWritableDatabase();
				opened = true;
			} catch (SQLiteException se) {
				// The loop body runs once: it either opens the database or finishes the activity
				// and returns.
				opened = false;
				finish();
				return;
			}
		}
	}

	private void handleChainedIntent() {
		// The extra and the data are cleared first so that a later onStart does not handle the
		// same intent again.
		getIntent().removeExtra("com.elnerel.trainalarm.CHAINLOAD");
		Uri uri = getIntent().getData();
		try {
			getIntent().setData(null);
			String s = uri.toString();
			String query, stationName;
			// Matches two unsigned decimals joined by ',' or '+'. For example,
			// "geo:12.97,77.59?z=10" gives group "12.97,77.59" and separator index 5, so latitude
			// becomes 12.97 and longitude 77.59.
			Matcher m = Pattern.compile("\\d+\\.?\\d*([,\\+])\\d+\\.?\\d*").matcher(s);
			if (m.find()) {
				s = m.group();
				int sep = s.indexOf(m.group(1));
				String slat = s.substring(0, sep);
				String slong = s.substring(sep + 1);
				latitude = Double.parseDouble(slat);
				longitude = Double.parseDouble(slong);
				Toast.makeText(this, R.string.openmaps, Toast.LENGTH_LONG).show();
				openLocationPicker();
			} else {
				// Without coordinates, the value of the q parameter up to the next '&' becomes the
				// station name. For example, "q=Central&z=5" gives "Central".
				query = uri.getQuery();
				int pos = query.indexOf("q=");
				if (pos != -1) {
					int end = query.indexOf("&", pos);
					if (end > pos) {
						stationName = query.substring(pos + 2, end);
					} else {
						stationName = query.substring(pos + 2);
					}
					nameField.setText("");
					nameField.append(stationName);
					geocodeStation();
				} else {
					Toast.makeText(this, R.string.openmaps_noname, Toast.LENGTH_LONG).show();
					openLocationPicker();
				}
			}
		} catch (Exception e) {
			String message = getString(R.string.openmaps_err, e.getLocalizedMessage());
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts a GPS search. A non-zero availability result shows the services error and stops.
	 * Otherwise a fresh ApiClient is built, and the GPS provider is checked before connecting.
	 * connect() leads to onConnected or onConnectionFailed.
	 */
	private void startLocationSearch() {
		resolvingError = false;
		boolean playOK;
		int result;
		if ((result = ServicesAvailability.instance.check(this)) == 0) {
			playOK = true;
		} else {
			this.showPlayServicesError(result);
			playOK = false;
		}
		if (!playOK) {
			Toast.makeText(this, R.string.playservunavailable, Toast.LENGTH_LONG).show();
			return;
		}
		// Built before the GPS check because both buttons of the settings prompt, and onStart, use
		// apiClient.
		buildApiClient();
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showLocationSettingsPrompt();
			return;
		}
		progressDialog.setMessage(getString(R.string.locating));
		progressDialog.show();
		apiClient.connect();
	}

	/**
	 * The positive button sends the user to system location settings and sets
	 * locationSettingsPending, so onStart connects on return. The negative button connects at once
	 * without GPS enabled.
	 */
	private void showLocationSettingsPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final AddCL activity = this;
		builder.setMessage(R.string.locationdis).setCancelable(false)
				.setPositiveButton(R.string.locationtrysystem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.locationSettingsPending = true;
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton(R.string.locationtrydefault, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.progressDialog.setMessage(getString(R.string.locating));
						activity.progressDialog.show();
						activity.apiClient.connect();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showPlayServicesError(int code) {
		// Request code 9000 routes the resolution result to onActivityResult, which restarts the
		// search on RESULT_OK.
		Dialog errorDialog = ServicesAvailability.errorDialog(this, code, ServicesAvailability.redirect(this, ServicesAvailability.resolutionIntent(this, code, "d"), 9000), null);
		if (errorDialog != null) {
			ErrorDialogFragment errorFragment = new ErrorDialogFragment();
			errorFragment.dialog = errorDialog;
			errorFragment.show(getSupportFragmentManager(), "Location Updates");
		}
	}

	/**
	 * Builds the client with this activity as both listener types and the location API added; it
	 * replaces any earlier client.
	 */
	private synchronized void buildApiClient() {
		// register this activity for connection callbacks and connection failures
		ApiClient.Builder builder = new ApiClient.Builder(this);
		Checks.notNull(this, "Listener must not be null");
		builder.connectionListeners.add(this);
		Checks.notNull(this, "Listener must not be null");
		builder.failureListeners.add(this);
		apiClient = builder.addApi(LocationApis.api).build();
	}

	@Override
	protected void onActivityResult(int request, int result, Intent intent) {
		switch (request) {
			// Request 0 is the location picker. CMOPENED is cleared whatever the result, so the
			// next onCreate does not restore the saved form.
			case 0 :
				prefs.edit().putBoolean("CMOPENED", false).apply();
				if (result == RESULT_OK) {
					// A missing extra yields 0, not the -200 sentinel.
					latitude = intent.getDoubleExtra("com.elnerel.trainalarm.LAT", 0);
					longitude = intent.getDoubleExtra("com.elnerel.trainalarm.LONG", 0);
					searchButton.setText(R.string.change);
					if (latitude != -200) {
						submitButton.setEnabled(true);
					}
				}
				break;
			// Result of a services resolution started with code 9000; only RESULT_OK retries the
			// search.
			case 9000 :
				switch (result) {
					case RESULT_OK :
						startLocationSearch();
						break;
				}
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When a search was interrupted by onStop, the client reconnects, unless an error
		// resolution is in progress or a connection is already live or pending.
		if (locating) {
			if (!resolvingError) {
				if (apiClient != null && !apiClient.isConnected() && !apiClient.isConnecting()) {
					apiClient.connect();
				}
			}
		} else if (locationSettingsPending) {
			// Back from system location settings: availability is checked again before connecting,
			// since the user may have changed services there.
			locationSettingsPending = false;
			boolean playOK;
			int result;
			if ((result = ServicesAvailability.instance.check(this)) == 0) {
				playOK = true;
			} else {
				playOK = false;
				this.showPlayServicesError(result);
			}
			if (playOK) {
				progressDialog.setMessage(getString(R.string.locating));
				progressDialog.show();
				apiClient.connect();
			}
		} else if (getIntent().getBooleanExtra("com.elnerel.trainalarm.CHAINLOAD", false)) {
			handleChainedIntent();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
				UpNavigation.navigateUpFromSameTask(this);
				return true;
			default :
				return super.onOptionsItemSelected(item);
		}
	}

	private void geocodeStation() {
		if (nameField.getText().length() < 3) {
			Toast.makeText(this, R.string.getlatlong_no_name, Toast.LENGTH_LONG).show();
			return;
		}
		searchButton.setText(R.string.getlatlong_searching);
		searchButton.setEnabled(false);
		submitButton.setEnabled(false);
		(new GeocodeTask()).execute(nameField.getText().toString().trim());
	}

	private void openLocationPicker() {
		if (latitude != -200) {
			searchButton.setText(R.string.change);
		} else {
			searchButton.setText(R.string.locatemanual);
		}
		searchButton.setEnabled(true);
		if (latitude != -200) {
			submitButton.setEnabled(true);
		}		
		prefs.edit()
			.putBoolean("CMOPENED", true)
			.putString("LNAME", nameField.getText().toString().trim())
			.putString("LCODE", codeField.getText().toString().trim())
			.putBoolean("LRSCB", rsCheckBox.isChecked())
			.putString("LLAT", String.valueOf(latitude))
			.putString("LLON", String.valueOf(longitude))
			.apply();
		Intent i = new Intent(this, LocationPickerActivity.class);
		i.putExtra("com.elnerel.trainalarm.LAT", latitude);
		i.putExtra("com.elnerel.trainalarm.LONG", longitude);
		startActivityForResult(i, 0);
	}
	
	@Override
	protected void onRestart() {
		// Reopens the database that onStop closed.
		if (stationDb != null && !stationDb.database.isOpen()) {
			openDatabase();
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Closes the database and stops location updates. locating stays true, so onStart
		// reconnects and resumes the search.
		if (stationDb != null && stationDb.database.isOpen()) {
			stationDb.close();
		}
		if (locating && apiClient != null) {
			if (apiClient.isConnected()) {
				LocationApis.provider.removeLocationUpdates(apiClient, this);
			}
			apiClient.disconnect();
		}
		super.onStop();
	}

	@Override
	public void onConnectionFailed(ConnectionError result) {

		if (resolvingError) {
			return;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// the failure carries a resolution intent
		if (result.statusCode != 0 && result.resolution != null) {
			try {
				// Set before starting the resolution so that a repeated failure callback returns
				// at once.
				resolvingError = true;
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, connecting is simply retried.
				apiClient.connect();
			}
		} else {
			showPlayServicesError(result.statusCode);
			resolvingError = true;
		}
	}

	@Override
	public void onConnected(Bundle bundle) {

		// Each new connection gets a fresh budget of five low-accuracy fixes.
		locationAttempts = 0;

		// high accuracy, 5 s interval, 1 s fastest interval
		LocationRequest lr = new LocationRequest();
		lr.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		lr.setInterval(5000L);
		lr.setFastestInterval(1000L);

		// Set before the request so that onStop and onStart treat the search as active.
		locating = true;

		// Updates are requested only if fine or coarse location permission is already granted; no
		// permission is requested here.
		if (PermissionCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				|| PermissionCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			LocationApis.provider.requestLocationUpdates(apiClient, lr, this);
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	@Override
	public final void onLocationChanged(Location loc) {

		float accuracy;
		// A fix worse than 250 m is skipped up to five times, and the dialog shows its accuracy.
		// The sixth fix is accepted whatever its accuracy. It gets the "not accurate" toast only
		// above 500 m, so a 300 m fix then gets the normal toast.
		if ((accuracy = loc.getAccuracy()) > 250 && locationAttempts < 5) {
			locationAttempts++;
			String s = getString(R.string.locationattempt, accuracy);
			progressDialog.setMessage(s);
			return;
		} else if (locationAttempts == 5 && accuracy > 500) {
			Toast.makeText(this, getString(R.string.getlatlong_acc_ne_5, accuracy), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.getlatlong_acc_5, accuracy), Toast.LENGTH_LONG).show();
		}
		// The first accepted fix ends the search: updates stop and the location enables submit.
		LocationApis.provider.removeLocationUpdates(apiClient, this);
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
		progressDialog.dismiss();
		searchButton.setText(R.string.change);
		submitButton.setEnabled(true);
		locating = false;
	}

	/**
	 * ADDEDCODE gets the "+"-prefixed code. The backup file is rewritten before the activity
	 * closes.
	 */
	private void finishWithAddedCode() {
		prefs.edit().putString("ADDEDCODE", "+" + codeField.getText().toString().trim()).apply();
		exportStations(this);
		finish();
	}

	/**
	 * Returns false on invalid input or a failed insert. When online is false, a successful save
	 * also finishes the activity. When online is true, the caller starts SubmitStationTask, which
	 * finishes the activity afterwards.
	 */
	private boolean saveStation(boolean online) {
		if (!validateInput()) {
			return false;
		}
		String name = nameField.getText().toString().trim();
		String code = codeField.getText().toString().trim();
		// Stored codes always carry a leading "+", for example "ndls" becomes "+ndls".
		code = "+" + code;
		Station s = new Station(code, name, latitude, longitude);
		// -2 marks "insert never ran", kept apart from the -1 that executeInsert returns on
		// failure.
		long ret = -2;
		try {
			if (stationDb.database == null || !stationDb.database.isOpen()) {
				stationDb.database = stationDb.getWritableDatabase();
			}
			// The compiled statement is cached on stationDb and reused by later saves.
			if (stationDb.stationInsertStatement == null) {
				stationDb.stationInsertStatement = stationDb.database
						.compileStatement("INSERT OR REPLACE INTO stations VALUES (?,?,?,?,?)");
			}
			stationDb.stationInsertStatement.bindString(1, s.code);
			stationDb.stationInsertStatement.bindString(2, s.name);
			stationDb.stationInsertStatement.bindDouble(3, s.latitude);
			stationDb.stationInsertStatement.bindDouble(4, s.longitude);
			stationDb.stationInsertStatement.bindString(5, s.country);
			ret = stationDb.stationInsertStatement.executeInsert();
		} catch (IllegalStateException e) {
			// ret stays -2: the database was not usable
		}
		if (ret == -1) {
			Toast.makeText(this, R.string.station_save_fail, Toast.LENGTH_LONG).show();
			return false;
		} else if (ret == -2) {
			Toast.makeText(this, R.string.station_save_fail_timeout, Toast.LENGTH_LONG).show();
			// Reopens the database so that a later attempt can insert.
			stationDb.needsSeeding = true;
			stationDb.database = stationDb.getWritableDatabase();
			return false;
		}
		String cclist = prefs.getString("CCLIST", "");
		SharedPreferences.Editor editor = prefs.edit();
		// CCLIST is a comma-separated list: "" becomes "+ABC", then "+ABC,+XY".
		if (cclist.equals("")) {
			editor.putString("CCLIST", s.code);
		} else {
			editor.putString("CCLIST", cclist + "," + s.code);
		}
		editor.apply();
		if (!online) {
			Toast.makeText(this, getString(R.string.station_save_ok, name, code), Toast.LENGTH_SHORT).show();
			finishWithAddedCode();
		}
		return true;
	}

	/**
	 * Requires a non-blank name and a code of 1 to 5 ASCII letters after the "+" prefix: "ndls"
	 * passes, "" and "AB1" fail. A code already in the database is rejected by findStation.
	 */
	private boolean validateInput() {
		String name = nameField.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.aclstationnameblank, Toast.LENGTH_SHORT).show();
			return false;
		}
		String code = codeField.getText().toString().trim();
		code = "+" + code;

		if (code.length() == 1 || !code.matches("^\\+[a-zA-Z]{1,5}$")) {
			Toast.makeText(this, R.string.aclstationcodewrong, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (stationDb.findStation(code) != null) {
			String s = getString(R.string.aclstationcodeexists, code);
			Toast.makeText(this, s, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Handles the submit and contrib buttons by id; any other view id is handled as the location
	 * search button. The keyboard is hidden first in every case.
	 */
	public void submitClicked(View v) {

		int id = v.getId();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
		if (id == R.id.submitbutton) {
			CheckBox cb = (CheckBox) findViewById(R.id.code_confirm_checkbox);
			// Input is validated before the name dialog appears. Pressing OK or cancelling that
			// dialog then saves and submits.
			if (cb.isChecked()) {
				if (!validateInput()) {
					return;
				}
				StationDialogFragment sdf = new StationDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.addlocationonline_title);
				sdf.setArguments(bundle);
				sdf.show(getSupportFragmentManager(), "TAG");
			} else {
				saveStation(false);
			}
		} else if (id == R.id.contribbutton) {
			Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
			i.setData(Uri.parse(ServerUrls.at(this, "https://stations.example/ta/contrib.php")));
			startActivity(i);
		} else {
			// With no location, a dialog offers GPS, geocoding or the map. With a location, the
			// picker opens directly at it.
			if (latitude == -200) {
				StationDialogFragment sdf = new StationDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("title", R.string.getlatlong_activity);
				sdf.setArguments(bundle);
				sdf.show(getSupportFragmentManager(), "dialog");
			} else {
				openLocationPicker();
			}
		}
	}

	/**
	 * Fetches geocoding JSON off the UI thread and, on a match, sets the coordinates. It ends by
	 * opening the location picker in every outcome, so the user can check or correct the result.
	 */
	final class GeocodeTask extends AsyncTask<String, Void, String> {

		private AddCL activity;

		private GeocodeTask() {
			super();
			activity = AddCL.this;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(activity, R.string.getlatlong_start, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected String doInBackground(String... params) {
			String query = params[0];
			// Response lines are joined without separators, which is harmless for JSON.
			String resp = "";
			String uri = ServerUrls.at(activity, "https://maps.googleapis.com/maps/api/geocode/json?address="
					+ Uri.encode(query) + "&components=country:IN&sensor=true");
			HttpURLConnection connection;
			try {
				connection = (HttpURLConnection) (new URL(uri)).openConnection();
				// A non-200 status or an IOException yields null, which onPostExecute treats as no
				// result.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					while ((line = br.readLine()) != null) {
						resp += line;
					}
					br.close();
				} else {
					return null;
				}
			} catch (IOException e) {
				return null;
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String resp) {
			String toastmsg = "";
			if (resp != null && resp.length() != 0) {
				try {
					JSONObject json = new JSONObject(resp);
					String status = json.getString("status");
					if (!status.equals("OK")) {
						throw new JSONException("NOK");
					}
					// Only the first result is used. Its first address component must contain the
					// first word of the typed name, ignoring case: "Pune Junction" gives "pune",
					// which "Pune" contains. Missing keys throw JSONException and end in the
					// no-result toast.
					JSONObject res = json.getJSONArray("results").getJSONObject(0);
					String foundname = res.getJSONArray("address_components").getJSONObject(0).getString("long_name");
					String query = nameField.getText().toString().trim().toLowerCase(Locale.getDefault());
					int end = query.indexOf(' ');
					if (end != -1) {
						query = query.substring(0, end);
					}
					if (!foundname.toLowerCase(Locale.getDefault()).contains(query)) {
						throw new JSONException("NFOUND");
					}
					JSONObject loc = res.getJSONObject("geometry").getJSONObject("location");
					double lat = loc.getDouble("lat"), lng = loc.getDouble("lng");
					// A result outside latitude 8..37 or longitude 68..98 is treated like no
					// match.
					if (lat < 8 || lat > 37 || lng < 68 || lng > 98) {
						throw new JSONException("NFOUND");
					}
					latitude = lat;
					longitude = lng;
					// ZOOM is stored before the picker opens.
					prefs.edit().putInt("ZOOM", 13).apply();
					toastmsg = getString(R.string.getlatlong_found, foundname);
					Toast.makeText(activity, toastmsg, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					Toast.makeText(activity, R.string.getlatlong_noresult, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, R.string.getlatlong_noresult, Toast.LENGTH_LONG).show();
			}
			openLocationPicker();
		}
	}

	/**
	 * Posts the station as form-encoded fields. It returns the body, "e1" for a non-200 status or
	 * "e3" on an IOException. onPostExecute parses the result as '|'-separated fields and always
	 * finishes the activity.
	 */
	final class SubmitStationTask extends AsyncTask<String, Void, String> {

		private AddCL activity;
		private String name, code, label;

		private SubmitStationTask() {
			super();
			activity = AddCL.this;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(activity, R.string.submittingstation, Toast.LENGTH_SHORT).show();
			searchButton.setEnabled(false);
			submitButton.setEnabled(false);
			submitButton.setText(R.string.submittingstation);
			// Field values are read here on the UI thread; doInBackground runs off it.
			name = nameField.getText().toString().trim();
			code = codeField.getText().toString().trim();
		}

		/**
		 * Builds one URL-encoded pair, for example ("name", "A B", false) gives "name=A+B&". If
		 * UTF-8 were unsupported, the raw value would be used.
		 */
		private String encodeParam(String name, String value, boolean isLast) {
			String put = "";
			try {
				put = put + name + '=' + URLEncoder.encode(value, "UTF-8") + (isLast ? "" : "&");
			} catch (UnsupportedEncodingException e) {
				put = put + name + '=' + value + (isLast ? "" : "&");
			}
			return put;
		}

		@Override
		protected String doInBackground(String... params) {
			String uri = ServerUrls.at(activity, params[0]);
			String resp = "";
			String output = "";
			String username, userid;
			username = prefs.getString("UNAME", null);
			// 0 is sent when no user id has been assigned yet.
			userid = String.valueOf(prefs.getInt("UID", 0));
			label = name + " [" + code + "]";
			output += encodeParam("name", name, false);
			output += encodeParam("code", code, false);
			output += encodeParam("lat", String.valueOf(latitude), false);
			output += encodeParam("lon", String.valueOf(longitude), false);
			output += encodeParam("ver", "493", false);
			output += encodeParam("build", android.os.Build.VERSION.RELEASE, false);
			output += encodeParam("model", android.os.Build.MODEL, false);
			// The user name is sent only when the dialog just changed it.
			if (username != null && userNameChanged) {
				output += encodeParam("unm", username, false);
			}
			// uid is last, so the body has no trailing '&'.
			output += encodeParam("uid", userid, true);

			HttpURLConnection conn = null;
			try {
				URL obj = new URL(uri);
				conn = (HttpURLConnection) obj.openConnection();
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(output.getBytes(java.nio.charset.Charset.defaultCharset()).length);
				Writer out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
				out.write(output);
				out.flush();
				out.close();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = br.readLine()) != null) {
						resp += line;
					}
					br.close();
				} else {
					resp = "e1";
				}
			} catch (IOException e) {
				return "e3";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String resp) {
			searchButton.setEnabled(true);
			submitButton.setEnabled(true);
			submitButton.setText(R.string.submitlocation);
			if (resp != null) {
				// "0" is success. "0|1|<n>" also stores n as UID, and "0|2" shows a message with
				// the stored name. "1" means the location already exists. Anything else, including
				// "e1", "e3" or an empty body, rolls back the name change.
				String[] results = resp.split("\\|");
				String resptype = results[0];
				SharedPreferences.Editor editor = prefs.edit();
				switch (resptype) {
					case "0" :
						String username = prefs.getString("UNAME", "");
						if (results.length == 3 && results[1].equals("1")) {
							editor.putInt("UID", Integer.parseInt(results[2]));
							editor.apply();
						} else if (results.length == 2 && results[1].equals("2")) {
							String msg = getString(R.string.sorryuidalloted, username);
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}
						String s = getString(R.string.added_online, label, username.equals("") ? "" : ", " + username);
						Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
						editor.putBoolean("LOCSUB", true);
						String cslist = prefs.getString("CSLIST", "");
						if (cslist.equals("")) {
							// CSLIST holds "+"-prefixed codes; exportStations reads it to mark
							// each station as submitted.
							editor.putString("CSLIST", "+" + codeField.getText().toString().trim());
						} else {
							editor.putString("CSLIST",
									cslist + ",+" + codeField.getText().toString().trim());
						}
						editor.apply();
						break;
					case "1" :
						Toast.makeText(activity, R.string.location_already_added, Toast.LENGTH_LONG).show();
						break;
					default :
						if (userNameChanged) {
							if (previousUserName == null) {
								editor.remove("UNAME");
							} else {
								editor.putString("UNAME", previousUserName);
							}
							editor.apply();
							userNameChanged = false;
						}
						if (resptype.equals("e3")) {
							Toast.makeText(activity, R.string.locationsubmit_netfail, Toast.LENGTH_LONG).show();
						} else if (resptype.equals("e1")) {
							Toast.makeText(activity, R.string.locationsubmit_badfile, Toast.LENGTH_LONG).show();
						}
						break;
				}
			}
			// Reached for every response, so the activity closes even after a failed submission.
			finishWithAddedCode();
		}
	}

	/**
	 * Shows the Dialog that showPlayServicesError assigns before show().
	 */
	public static final class ErrorDialogFragment extends BaseDialogFragment {

		Dialog dialog = null;

		public ErrorDialogFragment() {
			super();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return dialog;
		}
	}

	/**
	 * One fragment serves three dialogs, chosen by the "title" argument: the location-method
	 * choice, the name dialog for online submission, and a help message for any other title.
	 */
	public static final class StationDialogFragment extends BaseDialogFragment {

		/**
		 * Empty override: the fragment saves no instance state.
		 */
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
		}

		// The fragment owns its dialog's cancel listener: a cancelled name dialog still saves and
		// submits the station.
		@Override
		public void onCancel(DialogInterface dialog) {
			final AddCL activity = (AddCL) getActivity();
			if (getArguments().getInt("title") == R.string.addlocationonline_title && activity.saveStation(true)) {
				activity.new SubmitStationTask().execute("https://stations.example/ta/addcl.php");
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int titleres = getArguments().getInt("title");
			final AddCL activity = (AddCL) getActivity();
			Dialog dialog = null;
			switch (titleres) {
				case R.string.getlatlong_activity :
					// Three buttons map to the three location routes: GPS search, geocoding the
					// typed name, and the map picker.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setTitle(titleres)
							.setPositiveButton(R.string.getlatlong_gpsbutton, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.startLocationSearch();
								}
							}).setNegativeButton(R.string.getlatlong_geocodingbutton, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.geocodeStation();
								}
							}).setNeutralButton(R.string.getlatlong_mapbutton, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.openLocationPicker();
								}
							});
					dialog = builder.create();
					break;

				case R.string.addlocationonline_title :
					String prevun = null;
					final EditText edittext = new EditText(activity);
					edittext.setGravity(Gravity.TOP);
					edittext.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PERSON_NAME
							| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					// uid 0 means the server has not assigned an id. SHOWCTR then makes the
					// contrib button visible now and on every later onCreate.
					final int uid = activity.prefs.getInt("UID", 0);
					if (uid == 0) {
						activity.prefs.edit().putBoolean("SHOWCTR", true).apply();
						activity.contribButton.setVisibility(View.VISIBLE);
					}
					String username = activity.prefs.getString("UNAME", null);
					edittext.setHint(username != null
							? activity.getString(R.string.prevun, username)
							: activity.getString(R.string.getunhint));
					// A stored name is pre-filled, and it becomes the rollback value if the user
					// changes it.
					if (username != null) {
						prevun = username;
						edittext.append(username);
					}
					// Reset before the dialog so that only this dialog's OK can mark the name as
					// changed.
					activity.userNameChanged = false;
					final String previousun = prevun;
					builder = new AlertDialog.Builder(activity);
					builder.setTitle(uid == 0
							? titleres
							: R.string.addlocationonline_title2)
							.setView(edittext).setPositiveButton(R.string.getungetit,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											String un = edittext.getText()
													.toString().trim();
											// A non-empty name is saved when it differs from the
											// previous one, or whenever no id is assigned yet. For
											// example, if "abc" was stored and uid is 5, OK with
											// "abc" changes nothing.
											if (un.length() > 0
													&& (!un.equals(previousun) || uid == 0)) {
												activity.prefs.edit()
														.putString("UNAME", un)
														.apply();
												activity.userNameChanged = true;
												activity.previousUserName = previousun;
											}
											// saveStation(true) does not finish the activity;
											// SubmitStationTask does once it gets a response.
											if (activity.saveStation(true)) {
												activity.new SubmitStationTask().execute("https://stations.example/ta/addcl.php");
											}
										}
									});
					dialog = builder.create();
					// The keyboard is forced open only when there is no stored name to edit.
					if (username == null) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
					break;

				default :
					AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
					dialog = (AlertDialog) builder2.setTitle(titleres).setMessage(R.string.location_help)
							.setPositiveButton(R.string.getlatlong_ok, null).create();
					break;
			}
			return dialog;
		}
	}

	/**
	 * Writes TrainAlarmSaved.txt in Downloads: an optional "User:" line, an optional "ID:" line, a
	 * comment header, then one line per station as code~name~lat~lon~submitted. It returns
	 * silently when permission is missing on API 23+, when storage is not mounted, or on an
	 * IOException.
	 */
	@SuppressLint("NewApi")
	public static void exportStations(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
				&& context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(context, "Permission to access files is needed to back up added stations. May be granted in system settings -> apps", Toast.LENGTH_LONG).show();
			return;
		}

		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return;
		}

		int uid, checkDigit;
		try {
			StringBuilder sb = new StringBuilder();
			SharedPreferences prefs = context.getSharedPreferences("TA", Context.MODE_PRIVATE);
			if (prefs.contains("UNAME")) {
				sb.append("User:").append(prefs.getString("UNAME", "")).append("\n");
			}
			if (prefs.contains("UID")) {
				uid = prefs.getInt("UID", 0);
				if (uid != 0) {
					// single check digit from the digit sum of the id
					checkDigit = 0;
					int temp = uid;
					while (temp > 0) {
						checkDigit += temp % 10;
						if (checkDigit > 9) {
							checkDigit -= 9;
						}
						temp /= 10;
					}
					sb.append("ID:").append(uid).append(".").append(checkDigit).append("\n");
				}
			}

			StationDatabase stationDb = new StationDatabase(context);
			stationDb.needsSeeding = true;
			stationDb.database = stationDb.getWritableDatabase();
			// The file lists only the stations returned by getPriorityStations; the database is
			// closed right after reading.
			List<Station> addedStations = stationDb.getPriorityStations();
			stationDb.close();
			if (addedStations.size() > 0) {
				sb.append("# List of locations added in Train Alarm\n" +
						"# These will be added back on re-install,\n" +
						"# if this file is found in the sdcard 'download' folder\n");

				Iterator<Station> it = addedStations.iterator();
				// An empty CSLIST splits to [""], so every station is then marked false.
				List<String> submitlist = Arrays.asList(prefs.getString("CSLIST", "").split(","));
				while (it.hasNext()) {
					Station station = it.next();
					// '~' is the field separator, so a '~' in a name is replaced: "A~B" becomes
					// "A-B".
					sb.append(station.code).append('~').append(station.name.replace('~', '-'))
							.append('~').append(station.latitude).append('~').append(station.longitude)
							.append('~').append(submitlist.contains(station.code))
							.append('\n');
				}
			}
			// No file is written when there is no user line, id line or station.
			if (sb.length() > 0) {
				File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				downloadDir.mkdirs();
				File list = new File(downloadDir, "TrainAlarmSaved.txt");
				OutputStream stream = new FileOutputStream(list);
				// The text is encoded with the platform default charset.
				stream.write(sb.toString().getBytes());
				stream.close();
			}
		} catch (IOException e) {
			return;
		}
	}
}
