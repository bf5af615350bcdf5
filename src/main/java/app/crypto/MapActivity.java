package app.crypto;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.elnerel.trainalarm.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * The watch's map: shows the station that MainActivityW or WearableLService hands it, as
 * com.elnerel.ta.name, .code, .lat and .lng, with a marker and the camera on it.
 */
public class MapActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_map);

        final Intent received = getIntent();
        final String name = received.getStringExtra("com.elnerel.ta.name");
        setTitle(name);
        MapFragmentWrapper mapFragment = (MapFragmentWrapper) getSupportFragmentManager().findFragmentById(R.id.watchMapView);
        mapFragment.getMapAsync(new MapReadyListener() {
            @Override
            public void onMapReady(MapWrapper map) {
                MarkerOptions options = new MarkerOptions();
                options.position = new LatLng(received.getDoubleExtra("com.elnerel.ta.lat", 0),
                        received.getDoubleExtra("com.elnerel.ta.lng", 0));
                options.title = getString(R.string.station_summary, name, received.getStringExtra("com.elnerel.ta.code"));
                map.addMarker(options);
                try {
                    map.delegate.moveCamera(CameraUpdates.latLngZoom(options.position, 11).wrapped);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
            }
        });
    }
}
