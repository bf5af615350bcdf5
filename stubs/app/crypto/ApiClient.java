/*
 * Connection is simulated on the main looper; unlike GoogleApiClient, the APIs added to the
 * builder are ignored and no connection failure is ever reported.
 */
package app.crypto;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Play-services client (GoogleApiClient role). The stand-in services are local,
 * so connect() always succeeds: the client is connecting until the main looper delivers
 * onConnected(null) to its listeners; blockingConnect() connects at once and reports success.
 */
public class ApiClient {

    public interface ConnectionListener {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface FailureListener {
        void onConnectionFailed(ConnectionError result);
    }

    public static final class Builder {
        final Context context;
        public final List<ConnectionListener> connectionListeners = new ArrayList<>();
        public final List<FailureListener> failureListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(ApiSpec api) {
            return this;
        }

        public ApiClient build() {
            return new ApiClient(this);
        }
    }

    final Context context;
    private final List<ConnectionListener> connectionListeners;
    private boolean connecting, connected;

    ApiClient(Builder builder) {
        context = builder.context;
        connectionListeners = new ArrayList<>(builder.connectionListeners);
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A disconnect before delivery cancels the connection.
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionListener listener : connectionListeners) {
                    listener.onConnected(null);
                }
            }
        });
    }

    /**
     * Reports success at once and ignores the timeout, where the Play-services client blocks until
     * it connects or the timeout passes.
     */
    public ConnectionError blockingConnect(long timeout, TimeUnit unit) {
        connecting = false;
        connected = true;
        return new ConnectionError();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }
}
