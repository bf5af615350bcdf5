package playservices;

import android.app.PendingIntent;

import app.crypto.ApiClient;

/**
 * Stand-in for Play services' activity recognition API (ActivityRecognitionApi role). These
 * machines have no activity recognition service: a request is taken and acknowledged with a
 * success status, but no activity result is ever delivered.
 */
public final class ActivityUpdatesApi {

    public static final ActivityUpdatesApi service = new ActivityUpdatesApi();

    private ActivityUpdatesApi() {
    }

    public PendingResult requestUpdates(ApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        return new PendingResult(new ResultStatus(ResultStatus.SUCCESS));
    }

    public PendingResult removeUpdates(ApiClient client, PendingIntent callbackIntent) {
        return new PendingResult(new ResultStatus(ResultStatus.SUCCESS));
    }
}
