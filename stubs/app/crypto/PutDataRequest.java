package app.crypto;

/**
 * Stand-in for a Wear data item put request (PutDataRequest role): a path and a copy of the
 * values to keep there.
 */
public final class PutDataRequest {
    final String path;
    final ValueMap data = new ValueMap();

    PutDataRequest(String path, ValueMap values) {
        this.path = path;
        data.map.putAll(values.map);
    }
}
