package app.crypto;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the maps library's CameraUpdateFactory: builds the camera moves that
 * MapDelegate.moveCamera applies.
 */
public final class CameraUpdates {

    private CameraUpdates() {
    }

    /** Centres the camera on target at the given zoom (tilt and bearing 0). */
    public static CameraUpdateWrapper latLngZoom(LatLng target, float zoom) {
        if (target == null) {
            throw new NullPointerException("target is required");
        }
        return new CameraUpdateWrapper(new IObjectWrapper.Stub(new CameraPosition(target, zoom, 0, 0)));
    }

    /** Centres the camera on bounds at the largest zoom that shows all of it in the view. */
    public static CameraUpdateWrapper latLngBounds(LatLngBounds bounds) {
        if (bounds == null) {
            throw new NullPointerException("bounds are required");
        }
        return new CameraUpdateWrapper(new IObjectWrapper.Stub(bounds));
    }
}
