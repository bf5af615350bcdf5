package app.crypto;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Wear listener service (WearableListenerService role): MessageChannel starts it
 * with each message its manifest filter takes, hands the message to onMessageReceived on the main
 * thread, and the service stops.
 */
public abstract class WearListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new PeerMessage(intent.getData().getPath(), intent.getByteArrayExtra(MessageChannel.DATA)));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(PeerMessage message) {
    }
}
