package app.crypto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;

import com.elnerel.trainalarm.R;
import com.elnerel.trainalarm.TAActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the AL stations given as LAT<i>, LON<i>, TITLE<i>, CODE<i> on the map. With ALC, each has
 * the rings of the alarm distances around it, and a tap on a station's marker sets an alarm there:
 * the chosen distance is handed to TAActivity through the NALARM preferences, as MainActivity does.
 * MLFM means the map was opened from MainActivity's list, which then closes too.
 */
public class AlarmMapActivity extends AppActivity implements MapWrapper.OnMarkerClickListener {

    private static final int[] DISTANCES = {25, 15, 10, 5};

    private final Map<MarkerWrapper, String> codes = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int t = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "0"));
        setTheme(SettingsActivity.getThemeStyle(t));
        getWindow().setStatusBarColor(getResources().getColor(SettingsActivity.getThemeColor(t)));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.alarm_map);
        setTitle(R.string.alarmMapTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent received = getIntent();
        MapFragmentWrapper mapFragment = (MapFragmentWrapper) getSupportFragmentManager().findFragmentById(R.id.alarmMapView);
        mapFragment.getMapAsync(new MapReadyListener() {
            @Override
            public void onMapReady(MapWrapper map) {
                int count = received.getIntExtra("com.elnerel.trainalarm.AL", 0);
                boolean choose = received.getBooleanExtra("com.elnerel.trainalarm.ALC", false);
                for (int i = 0; i < count; i++) {
                    MarkerOptions options = new MarkerOptions();
                    options.position = new LatLng(received.getDoubleExtra("com.elnerel.trainalarm.LAT" + i, 0),
                            received.getDoubleExtra("com.elnerel.trainalarm.LON" + i, 0));
                    options.title = received.getStringExtra("com.elnerel.trainalarm.TITLE" + i);
                    codes.put(map.addMarker(options), received.getStringExtra("com.elnerel.trainalarm.CODE" + i));
                    // To choose from, the ring that each alarm distance covers.
                    for (int d = 0; choose && d < DISTANCES.length; d++) {
                        CircleOptions ring = new CircleOptions();
                        ring.center = options.position;
                        ring.radius = DISTANCES[d] * 1000;
                        map.addCircle(ring);
                    }
                }
                try {
                    if (count > 0) {
                        map.delegate.moveCamera(CameraUpdates.latLngZoom(map.getMarkers().get(0).getPosition(), 11).wrapped);
                    }
                    if (choose) {
                        map.delegate.setOnMarkerClickListener(new MarkerClickAdapter(map, AlarmMapActivity.this));
                    }
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
            }
        });
    }

    @Override
    public boolean onMarkerClick(MarkerWrapper marker) {
        final String code = codes.get(marker);
        String[] labels = new String[DISTANCES.length];
        for (int i = 0; i < DISTANCES.length; i++) {
            labels[i] = DISTANCES[i] + getString(R.string.distance_unit);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.alarmDistanceTitle)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAlarm(code, DISTANCES[which]);
                    }
                })
                .show();
        return true;
    }

    private void setAlarm(String code, int distance) {
        getSharedPreferences("TA", MODE_PRIVATE).edit().putString("NALARMCODE", code).putInt("NALARMDIST", distance)
                .putBoolean("NALARMDTYPE", true).apply();
        if (getIntent().getBooleanExtra("com.elnerel.trainalarm.MLFM", false)) {
            startActivity(new Intent(this, TAActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UpNavigation.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
