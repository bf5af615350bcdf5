package playservices;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Play-services call's pending result (PendingResult role): the status, handed to
 * the callback on the main looper.
 */
public final class PendingResult {

    private final ResultStatus status;

    PendingResult(ResultStatus status) {
        this.status = status;
    }

    public void setCallback(ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(status));
    }
}
