package fenronor.mobility.internal;

import android.os.AsyncTask;

/**
 * Downloads one URL with a GET on a background thread and hands the reply's body (null when the
 * request failed) to its callback on the main thread.
 */
public final class ConfigDownloadTask extends AsyncTask<String, Void, String> {
    private final ResponseCallback callback;

    public ConfigDownloadTask(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final String doInBackground(String... urls) {
        return HttpFetcher.httpGet(urls[0], 90000);
    }

    @Override
    protected final void onPostExecute(String body) {
        callback.onResponse(body);
    }
}
