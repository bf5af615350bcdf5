package app.crypto;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Wear data layer (Wearable role): nodes, messages and data items between the
 * phone and the watch. Both ends run in this process, each through its own clients: a message sent
 * through a client reaches the message listeners added through the other clients, and the listener
 * services whose manifest filter takes its path. Data items put are kept by path and read back by
 * either end. The layer lasts as long as the application: a new one (a new process) starts empty.
 */
public final class Wearable {

    public static final ApiSpec api = new ApiSpec();
    public static final MessageChannel messageApi = new MessageChannel();
    public static final NodeLookup nodeApi = new NodeLookup();
    public static final DataLayer dataApi = new DataLayer();

    /** The node id under which each end sees the other. */
    static final String PEER = "peer";

    /** The message listeners, each with the client it was added through, and the data items. */
    static final class Layer {
        final Map<MessageChannel.Listener, ApiClient> listeners = new LinkedHashMap<>();
        final Map<String, DataEntry> items = new HashMap<>();
    }

    private static Context application;
    private static Layer layer;

    static synchronized Layer layer(ApiClient client) {
        Context app = client.context.getApplicationContext();
        if (app != application) {
            application = app;
            layer = new Layer();
        }
        return layer;
    }

    /** Stand-in for the data item API (DataApi role). */
    public static final class DataLayer {

        /** The items at uri's path: this layer keeps one a path. */
        public PendingCall getDataItems(ApiClient client, Uri uri) {
            DataEntry item = layer(client).items.get(uri.getPath());
            return new PendingCall(new DataEntryBuffer(item == null
                    ? Collections.<DataEntry>emptyList() : Collections.singletonList(item)));
        }

        public PendingCall getDataItem(ApiClient client, Uri uri) {
            return getDataItems(client, uri);
        }

        /** Keeps the request's item at its path, in place of the one there; the result holds it. */
        public PendingCall putDataItem(ApiClient client, PutDataRequest request) {
            DataEntry item = new DataEntry(request);
            layer(client).items.put(request.path, item);
            return new PendingCall(new DataEntryBuffer(Collections.singletonList(item)));
        }
    }
}
