package app.crypto;

/**
 * Stand-in for the maps library's marker-click listener adapter: hands a tapped marker to the
 * OnMarkerClickListener and returns its answer (true = the tap was consumed).
 */
public final class MarkerClickAdapter {

    final MapWrapper map;
    private final MapWrapper.OnMarkerClickListener listener;

    public MarkerClickAdapter(MapWrapper map, MapWrapper.OnMarkerClickListener listener) {
        this.map = map;
        this.listener = listener;
    }

    public boolean onMarkerClick(MarkerWrapper marker) {
        return listener.onMarkerClick(marker);
    }
}
