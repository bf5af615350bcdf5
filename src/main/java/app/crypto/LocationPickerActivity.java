/*
 * Lets the user pick a point on a map and returns it to the caller. Extras carry an optional start
 * coordinate: when one is given, a marker is placed and the camera zooms to it; when none is
 * given, the camera fits country bounds once the map view has been laid out. Map taps either move
 * the single marker or create it, and they store the point in latitude and longitude. Tapping the
 * marker opens a confirm dialog, which reads those fields from the activity, saves them to
 * preferences and finishes with RESULT_OK.
 */
package app.crypto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elnerel.trainalarm.R;

public class LocationPickerActivity extends AppActivity implements MapWrapper.OnMapClickListener, MapWrapper.OnMarkerClickListener {
    
    private ViewGroup mapContainer;
    
    /**
     * Stays null until the asynchronous ready callback assigns it; onMapClick uses it when
     * creating a marker.
     */
    MapWrapper map;
    MarkerWrapper marker;
    /**
     * Hold the current choice; both read -200.0 when the intent carried no coordinate.
     */
    double latitude, longitude;
    /**
     * Tells onMapClick whether to move the existing marker or add a new one.
     */
    boolean markerPlaced;
    /**
     * Set before the async request, so that onResume does not start a second request while the
     * callback is still pending.
     */
    boolean mapRequested;

    // fixed map coordinate bounds per country
    LatLngBounds
        defaultBounds = new LatLngBounds(new LatLng(8.0, 68.0), new LatLng(37.0, 98.0)),
        israelBounds = new LatLngBounds(new LatLng(29.5, 33.2), new LatLng(33.3, 36.1)),
        ukBounds = new LatLngBounds(new LatLng(49.85, -10.7), new LatLng(58.8, 2.9));
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme index is stored as a string, so a non-numeric value would make parseInt throw.
        // The theme is applied before setContentView, so the layout inflates with it.
        int t = Integer.parseInt(prefs.getString("pref_theme", "0"));
        setTheme(SettingsActivity.getThemeStyle(t));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	getWindow().setStatusBarColor(getResources().getColor(SettingsActivity.getThemeColor(t)));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        setContentView(R.layout.location_picker);
        mapContainer = (ViewGroup) findViewById(R.id.map_container);
        
        setTitle(R.string.placeTitle);
        
        Intent received = getIntent();
        // -200.0 lies outside the valid latitude range of -90 to 90, so it marks an absent extra;
        // only latitude is tested for it later.
        latitude = received.getDoubleExtra("com.elnerel.trainalarm.LAT", -200.0);
        longitude = received.getDoubleExtra("com.elnerel.trainalarm.LONG", -200.0);
        
        if (map == null) {
            final MapFragmentWrapper mapFragmentWrapper = (MapFragmentWrapper) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView);

            mapRequested = true;
            mapFragmentWrapper.getMapAsync(new MapReadyListener() {
                @Override
                public void onMapReady(MapWrapper googleMap) {
                    map = googleMap;

                    // Enables the my-location layer only when either location permission is
                    // already granted; no permission is requested here.
                    if (PermissionCompat.checkSelfPermission(LocationPickerActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            PermissionCompat.checkSelfPermission(LocationPickerActivity.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            map.delegate.setMyLocationEnabled(true);
                        } catch (RemoteException e) {
                            throw new RemoteCallException(e);
                        }
                    }

                    SharedPreferences prefs = getSharedPreferences("TA", MODE_PRIVATE);
                    // ZOOM is used once: it is read with a default of 15 and then removed, so a
                    // later open falls back to 15 unless something stores it again.
                    int zoom = prefs.getInt("ZOOM", 15);
                    prefs.edit().remove("ZOOM").apply();
                    
                    if (latitude != -200.0) {
                        LatLng coord = new LatLng(latitude, longitude);
                        MarkerOptions options = new MarkerOptions();
                        options.position = coord;
                        options.visible = true;
                        marker = map.addMarker(options);
                        CameraUpdateWrapper update = CameraUpdates.latLngZoom(coord, zoom);
                        try {
                            map.delegate.moveCamera(update.wrapped);
                        } catch (RemoteException e) {
                            throw new RemoteCallException(e);
                        }
                        // Marks the marker as present, so the first tap moves this marker instead
                        // of adding a second one.
                        markerPlaced = true;
                    } else {
                        // initialize map bounds
                        final View mapView = mapFragmentWrapper.getView();
                        if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
                            mapView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressWarnings("deprecation")
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    // We use the new method when supported
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        // Removes the listener on its first call, so the bounds
                                        // are fitted once; the older method name is used below API
                                        // 16.
                                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    } else {
                                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    LatLngBounds bounds = defaultBounds;
                                    // Reads pref_country from the default preferences, not from
                                    // the "TA" file used for ZOOM.
                                    String defCountry = PreferenceManager
                                            .getDefaultSharedPreferences(LocationPickerActivity.this)
                                            .getString("pref_country", "in");
                                    if (defCountry.equals("il")) {
                                        bounds = israelBounds;
                                    } else if (defCountry.equals("gb")) {
                                        bounds = ukBounds;
                                    }
                                    CameraUpdateWrapper update = CameraUpdates.latLngBounds(bounds);
                                    try {
                                        map.delegate.moveCamera(update.wrapped);
                                    } catch (RemoteException e) {
                                        throw new RemoteCallException(e);
                                    }
                                }
                            });
                        }
                        
                        // Marks that no marker exists yet, so the first tap on the map creates
                        // one.
                        markerPlaced = false;
                    }
                    
                    try {
                        // Both adapters are built with the map and this activity, and they are
                        // attached only after the initial camera move.
                        map.delegate.setOnCameraChangeListener(new CameraChangeAdapter(map, LocationPickerActivity.this));
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                    try {
                        map.delegate.setOnMarkerClickListener(new MarkerClickAdapter(map, LocationPickerActivity.this));
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                }
            });
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This repeats the onCreate map setup, but only while map is still null and not yet requested.
        if (map == null && !mapRequested) {
            final MapFragmentWrapper mapFragmentWrapper = (MapFragmentWrapper) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView);

            mapFragmentWrapper.getMapAsync(new MapReadyListener() {
                @Override
                public void onMapReady(MapWrapper googleMap) {
                    map = googleMap;

                    // Repeats the either-permission test from onCreate.
                    if (PermissionCompat.checkSelfPermission(LocationPickerActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            PermissionCompat.checkSelfPermission(LocationPickerActivity.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            map.delegate.setMyLocationEnabled(true);
                        } catch (RemoteException e) {
                            throw new RemoteCallException(e);
                        }
                    }

                    SharedPreferences prefs = getSharedPreferences("TA", MODE_PRIVATE);
                    int zoom = prefs.getInt("ZOOM", 15);
                    // ZOOM is removed here as well, so whichever callback runs consumes it.
                    prefs.edit().remove("ZOOM").apply();
                    
                    // The same sentinel test decides between placing a marker and fitting the
                    // bounds.
                    if (latitude != -200.0) {
                        LatLng coord = new LatLng(latitude, longitude);
                        MarkerOptions options = new MarkerOptions();
                        options.position = coord;
                        options.visible = true;
                        marker = map.addMarker(options);
                        CameraUpdateWrapper update = CameraUpdates.latLngZoom(coord, zoom);
                        try {
                            map.delegate.moveCamera(update.wrapped);
                        } catch (RemoteException e) {
                            throw new RemoteCallException(e);
                        }
                        markerPlaced = true;
                    } else {
                        // initialize map bounds
                        final View mapView = mapFragmentWrapper.getView();
                        if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
                            mapView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressWarnings("deprecation")
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    // We use the new method when supported
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    } else {
                                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    // The country-to-bounds choice matches the one in onCreate.
                                    LatLngBounds bounds = defaultBounds;
                                    String defCountry = PreferenceManager
                                            .getDefaultSharedPreferences(LocationPickerActivity.this)
                                            .getString("pref_country", "in");
                                    if (defCountry.equals("il")) {
                                        bounds = israelBounds;
                                    } else if (defCountry.equals("gb")) {
                                        bounds = ukBounds;
                                    }
                                    CameraUpdateWrapper update = CameraUpdates.latLngBounds(bounds);
                                    try {
                                        map.delegate.moveCamera(update.wrapped);
                                    } catch (RemoteException e) {
                                        throw new RemoteCallException(e);
                                    }
                                }
                            });
                        }
                        
                        markerPlaced = false;
                    }
                    
                    try {
                        // The listeners are re-attached to the newly obtained map.
                        map.delegate.setOnCameraChangeListener(new CameraChangeAdapter(map, LocationPickerActivity.this));
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                    try {
                        map.delegate.setOnMarkerClickListener(new MarkerClickAdapter(map, LocationPickerActivity.this));
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                }
            });
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks
        switch(item.getItemId()) {
        case android.R.id.home:
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            UpNavigation.navigateUpFromSameTask(this);
            return true;
        }
        // Every other menu item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
    
    // OnMapClickListener
    @Override
    public final void onMapClick(final LatLng point) {
        final Activity activity = LocationPickerActivity.this;
        // Posts the title and toast to the container's queue, so they run on the UI thread after
        // this callback. Because the post happens first, the hint is shown even when point is null
        // and the code below throws.
        mapContainer.post(new Runnable() {
            @Override
            public void run() {
                activity.setTitle(R.string.pointTitle);
                Toast.makeText(activity, activity.getString(R.string.pointTitle) + " " +
                        activity.getString(R.string.hintLongClickMark),
                        Toast.LENGTH_LONG).show();
            }
        });
        if (markerPlaced) {
            MarkerWrapper current = marker;
            if (point == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            try {
                // Moves the existing marker in place, so at most one marker ever exists.
                current.delegate.setPosition(point);
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        } else {
            MarkerOptions options = new MarkerOptions();
            if (point == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            options.position = point;
            options.visible = true;
            marker = map.addMarker(options);
            markerPlaced = true;
        }
        // Stores the tapped point for the dialog to read when the selection is confirmed.
        latitude = point.latitude;
        longitude = point.longitude;
    }
    
    // OnMarkerClickListener
    @Override
    public final boolean onMarkerClick(MarkerWrapper targetMarker) {
        // Takes the coordinate from the tapped marker, so the dialog saves the marker's current
        // position.
        final LatLng position = targetMarker.getPosition();
        latitude = position.latitude;
        longitude = position.longitude;
        
        final Activity activity = LocationPickerActivity.this;
        mapContainer.post(new Runnable() {
            @Override
            public void run() {
                activity.setTitle(R.string.clickTitle);
            }
        });
        
        SaveLocationDialog locationDialog = new SaveLocationDialog();
        
        // Passes the title through arguments, so the fragment manager can rebuild the dialog with
        // the same title.
        Bundle args = new Bundle();
        args.putInt("title", R.string.confirmSelection);
        locationDialog.setArguments(args);
        locationDialog.show(getSupportFragmentManager(), "dialog");
        return false;
    }
    
    /**
     * A static nested class that reaches the coordinate through its host activity at click time,
     * not through a captured outer instance.
     */
    public static final class SaveLocationDialog extends BaseDialogFragment {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            final int title = args.getInt("title");
            // Assumes the dialog is hosted by LocationPickerActivity; any other host makes this
            // cast throw.
            final LocationPickerActivity activity = (LocationPickerActivity) getActivity();
            return new AlertDialog.Builder(getActivity()).setTitle(title)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedPreferences settings = activity.getSharedPreferences("TA", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    // Saves the coordinate as strings under LLAT and LLON in the
                                    // "TA" preferences.
                                    editor.putString("LLAT", String.valueOf(activity.latitude));
                                    editor.putString("LLON", String.valueOf(activity.longitude));
                                    editor.apply();
                                    
                                    // finish with result
                                    Intent result = new Intent();
                                    // Returns the coordinate under the same extra keys that
                                    // onCreate reads, so the caller can reopen the picker at this
                                    // point.
                                    result.putExtra("com.elnerel.trainalarm.LAT", activity.latitude);
                                    result.putExtra("com.elnerel.trainalarm.LONG", activity.longitude);
                                    activity.setResult(Activity.RESULT_OK, result);
                                    activity.finish();
                                }
                            }).setNegativeButton(R.string.no, null).create();
        }
    }
    
}
