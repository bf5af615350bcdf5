package app.crypto;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for a Play-services connection result (ConnectionResult role): a status code and the
 * intent that resolves it, if any.
 */
public final class ConnectionError {
    public int statusCode;
    public PendingIntent resolution;

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
