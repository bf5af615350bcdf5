package app.crypto;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps library's listener adapter set with setOnCameraChangeListener. In this
 * app it is the path map taps take, so it hands them to the OnMapClickListener.
 */
public final class CameraChangeAdapter {

    final MapWrapper map;
    private final MapWrapper.OnMapClickListener listener;

    public CameraChangeAdapter(MapWrapper map, MapWrapper.OnMapClickListener listener) {
        this.map = map;
        this.listener = listener;
    }

    public void onMapClick(LatLng point) {
        listener.onMapClick(point);
    }
}
