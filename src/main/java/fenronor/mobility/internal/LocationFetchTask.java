package fenronor.mobility.internal;

import fenronor.pd.service.reversegeocoding.GeoAddress;

import android.os.AsyncTask;

/**
 * Reverse geocoding of one point: in the background it asks the SDK's geocoding server for the
 * address of (lat, lon) and parses the reply with GeoAddressParser; HomeAddressTask and
 * WorkAddressTask take the address in onPostExecute. The request's URL is a hidden string, and
 * hidden strings are not decoded in this build.
 */
abstract class LocationFetchTask extends AsyncTask<Void, Void, GeoAddress> {
    private final double lat;
    private final double lon;

    LocationFetchTask(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    protected GeoAddress doInBackground(Void... params) {
        String reply = HttpFetcher.httpGet(requestUrl(lat, lon), 30000);
        return GeoAddressParser.parseAddress(reply);
    }

    // The geocoding request of a point. Hidden strings are not decoded in this build.
    private static String requestUrl(double lat, double lon) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
