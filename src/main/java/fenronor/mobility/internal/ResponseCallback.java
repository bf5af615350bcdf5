package fenronor.mobility.internal;

/**
 * Receives the body of a ConfigDownloadTask's reply, null when the request failed.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
