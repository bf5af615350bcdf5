package app.crypto;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * The servers' URLs, as the code names them, unless the default preference pref_server
 * (such as "http://127.0.0.1:8080") points their scheme and host at another server.
 */
public final class ServerUrls {

    public static String at(Context context, String url) {
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_server", null);
        if (server == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        return server + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }
}
