package app.crypto;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Stand-in for the maps library's GoogleMap: the app-side map handle. The state (camera, markers,
 * circles) and the listeners are kept by delegate; tap(LatLng) is how a tap on the view arrives,
 * and lets a test tap like a user.
 */
public final class MapWrapper {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(MarkerWrapper marker);
    }

    public final MapDelegate delegate = new MapDelegate();

    public MarkerWrapper addMarker(MarkerOptions options) {
        return delegate.addMarker(options);
    }

    public CircleWrapper addCircle(CircleOptions options) {
        return delegate.addCircle(options);
    }

    /** A tap at point: a marker near it gets the marker click, otherwise it is a map click. */
    public void tap(LatLng point) {
        delegate.tap(point);
    }

    public List<MarkerWrapper> getMarkers() {
        return delegate.getMarkers();
    }

    public List<CircleWrapper> getCircles() {
        return delegate.getCircles();
    }

    public CameraPosition getCameraPosition() {
        return delegate.getCameraPosition();
    }
}
