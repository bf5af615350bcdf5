package app.crypto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the result of a Wear data item call (DataItemBuffer role): the items found, to
 * iterate until release().
 */
public final class DataEntryBuffer implements ApiResult, Iterable<DataEntry> {
    private final ConnectionError status = new ConnectionError();
    private final List<DataEntry> entries;

    DataEntryBuffer(List<DataEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public ConnectionError getStatus() {
        return status;
    }

    @Override
    public Iterator<DataEntry> iterator() {
        return entries.iterator();
    }

    public void release() {
        entries.clear();
    }
}
