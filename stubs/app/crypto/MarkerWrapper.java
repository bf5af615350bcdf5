package app.crypto;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps library's Marker: the app-side handle of a marker on the map; its state
 * is in the delegate.
 */
public final class MarkerWrapper {

    public final IMarkerDelegate delegate;

    public MarkerWrapper(IMarkerDelegate delegate) {
        this.delegate = delegate;
    }

    public LatLng getPosition() {
        try {
            return delegate.getPosition();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }
}
