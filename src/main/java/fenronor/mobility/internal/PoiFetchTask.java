package fenronor.mobility.internal;

import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Fetches from the POI server the POIs around a fix for one work mode, and hands the reply's body
 * (null when the request failed) to the loader. The query's parameter names are hidden strings;
 * hidden strings are not decoded in this build.
 */
public final class PoiFetchTask extends AsyncTask<Void, Void, String> {
    private final String apiUrl;
    private final Location location;
    private final ModeState state;
    private final FetchListener listener;

    public PoiFetchTask(String apiUrl, Location location, ModeState state, FetchListener listener) {
        this.apiUrl = apiUrl;
        this.location = location;
        this.state = state;
        this.listener = listener;
    }

    @Override
    protected final String doInBackground(Void... params) {
        String url = Uri.parse(apiUrl).buildUpon()
                .appendQueryParameter(decode("").intern(), String.valueOf(location.getLatitude()))
                .appendQueryParameter(decode("").intern(), String.valueOf(location.getLongitude()))
                .appendQueryParameter(decode("").intern(), state.workMode.name)
                .appendQueryParameter(decode("").intern(), String.valueOf(state.workMode.config))
                .build().toString();
        return HttpFetcher.httpGet(url, 90000);
    }

    @Override
    protected final void onPostExecute(String body) {
        listener.onFetchResult(body, location, state);
    }

    // Hidden strings are not decoded in this build.
    private static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public interface FetchListener {
        void onFetchResult(String body, Location location, ModeState state);
    }
}
