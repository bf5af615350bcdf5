package app.crypto;

/**
 * Stand-in for a Wear data-map put request (PutDataMapRequest role): the values (query) to put at
 * a path, built into the PutDataRequest that Wearable.dataApi.putDataItem takes.
 */
public final class AlarmPayload {

    public final ValueMap query = new ValueMap();
    private final String path;

    private AlarmPayload(String path) {
        this.path = path;
    }

    public static AlarmPayload create(String path) {
        return new AlarmPayload(path);
    }

    public PutDataRequest build() {
        return new PutDataRequest(path, query);
    }
}
