package app.crypto;

/**
 * Stand-in for the maps library's CameraUpdate: a camera move, wrapped for the map delegate
 * (a CameraPosition to go to, or LatLngBounds to fit in the view).
 */
public final class CameraUpdateWrapper {

    public final IObjectWrapper wrapped;

    public CameraUpdateWrapper(IObjectWrapper wrapped) {
        this.wrapped = wrapped;
    }
}
