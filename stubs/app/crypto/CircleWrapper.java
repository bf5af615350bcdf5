package app.crypto;

/**
 * Stand-in for the maps library's Circle: the app-side handle of a circle on the map, with the
 * options it was added with.
 */
public final class CircleWrapper {

    public final ICircleDelegate delegate;
    public final CircleOptions options;

    public CircleWrapper(ICircleDelegate delegate, CircleOptions options) {
        this.delegate = delegate;
        this.options = options;
    }
}
