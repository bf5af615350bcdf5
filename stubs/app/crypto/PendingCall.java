package app.crypto;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Play-services pending call (PendingResult role). The stand-in services answer at
 * once, so the result is ready: the main looper hands it to the callback.
 */
public final class PendingCall {

    public interface Callback {
        void onResult(ApiResult result);
    }

    private final ApiResult result;

    PendingCall(ApiResult result) {
        this.result = result;
    }

    public void setCallback(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
