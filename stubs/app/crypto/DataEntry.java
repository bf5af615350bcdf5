package app.crypto;

/**
 * Stand-in for a kept Wear data item (DataItem role): the values put at its path.
 */
public final class DataEntry {
    final ValueMap data;

    DataEntry(PutDataRequest request) {
        data = request.data;
    }
}
