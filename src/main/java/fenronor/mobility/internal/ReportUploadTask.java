package fenronor.mobility.internal;

import android.os.AsyncTask;

import java.util.Map;

/**
 * Sends an error report (a form of fields) to a URL, off the calling thread.
 */
public final class ReportUploadTask extends AsyncTask<Object, Void, String> {

    @Override
    @SuppressWarnings("unchecked")
    protected String doInBackground(Object... args) {
        return HttpFetcher.postForm((Map<String, String>) args[0], (String) args[1], (Integer) args[2]);
    }
}
