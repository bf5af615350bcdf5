package com.elnerel.trainalarm;

import app.crypto.ApiResult;
import app.crypto.PendingCall;

// Reads the status of a sent message; the status is not used further.
final class MessageSentCallback implements PendingCall.Callback {
    private SendToNodesCallback outer;

    MessageSentCallback(SendToNodesCallback request) {
        this.outer = request;
    }

    /**
     * The status is read and discarded; a failed send is neither retried nor reported.
     */
    @Override
    public final void onResult(ApiResult result) {
        result.getStatus();
    }
}
