package app.crypto;

/**
 * Stand-in for a data item read as a data map (DataMapItem role): map is a copy of its values.
 */
public final class MappedEntry {
    public final ValueMap map = new ValueMap();

    public MappedEntry(DataEntry entry) {
        map.map.putAll(entry.data.map);
    }
}
