package app.crypto;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the Wear message API (MessageApi role). A message sent to the other end reaches,
 * on the main looper, the listeners added through other clients; and each listener service of the
 * manifest whose filter takes MESSAGE_RECEIVED with wear://<node><path> is started with it.
 */
public final class MessageChannel {

    public interface Listener {
        void onMessageReceived(PeerMessage message);
    }

    public static final class SendResult implements ApiResult {
        private final ConnectionError status = new ConnectionError();

        public ConnectionError getStatus() {
            return status;
        }
    }

    static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    /** The payload's extra in a listener service's intent. */
    static final String DATA = "data";

    public void addListener(ApiClient client, Listener listener) {
        Wearable.layer(client).listeners.put(listener, client);
    }

    public void removeListener(ApiClient client, Listener listener) {
        Wearable.layer(client).listeners.remove(listener);
    }

    public PendingCall sendMessage(ApiClient client, String nodeId, String path, byte[] data) {
        final PeerMessage message = new PeerMessage(path, data);
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<Listener, ApiClient> entry : Wearable.layer(client).listeners.entrySet()) {
            final Listener listener = entry.getKey();
            if (entry.getValue() != client) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessageReceived(message);
                    }
                });
            }
        }
        Intent intent = new Intent(MESSAGE_RECEIVED, Uri.parse("wear://" + nodeId + path));
        for (ResolveInfo service : client.context.getPackageManager().queryIntentServices(intent, 0)) {
            client.context.startService(new Intent(intent)
                    .setClassName(service.serviceInfo.packageName, service.serviceInfo.name)
                    .putExtra(DATA, data));
        }
        return new PendingCall(new SendResult());
    }
}
