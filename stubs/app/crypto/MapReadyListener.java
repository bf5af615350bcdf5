package app.crypto;

/**
 * Stand-in for the maps library's map-ready callback: receives the map once it can be used.
 */
public interface MapReadyListener {

    void onMapReady(MapWrapper map);
}
