package app.crypto;

/**
 * Stand-in for the maps library's BitmapDescriptor: a marker image, held as a wrapped binder.
 */
public final class BitmapDescriptor {

    public final IObjectWrapper wrapper;

    public BitmapDescriptor(IObjectWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
