package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.net.Uri;
import android.os.AsyncTask;

public final class UrlFetchTask extends AsyncTask
{
    private static long decodeKey;
    private static char[] encodedChars = {};
    private final ConfigStore callback;
    private String clientId;
    private final RequestParams requestParams;
    private String sessionToken;

    static
    {
        decodeKey = -92585621280255822L;
    }

    public UrlFetchTask(String endPoint, String publicKey, String sessionToken, String clientId, ConfigStore callback)
    {
        this.sessionToken = sessionToken;
        this.clientId = clientId;
        this.callback = callback;
        this.requestParams = new RequestParams(endPoint, publicKey);
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString(0, '\u0000', 12).intern(), decodeString(12, '\ucfa9', 32).intern());
        String s = this.sessionToken;
        String clientId = this.clientId;
        RequestParams requestParams = this.requestParams;
        final Uri.Builder builder = Uri.parse(requestParams.endPoint).buildUpon().appendQueryParameter(RequestParams.decode("").intern(), String.valueOf(System.currentTimeMillis())).appendQueryParameter(RequestParams.decode("").intern(), requestParams.publicKey).appendQueryParameter(RequestParams.decode("").intern(), s).appendQueryParameter(RequestParams.decode("").intern(), clientId);
        String result = HttpFetcher.httpGet(builder.appendQueryParameter(RequestParams.decode("").intern(), RequestSigner.sign(builder.build().getEncodedQuery())).build().toString(), 90000);
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString(0, '\u0000', 12).intern(), decodeString(44, '\u0000', 20).intern(), result != null ? (result.length() != 0) ? decodeString(73, '\u0000', 4).intern() : decodeString(68, '\u0000', 5).intern() : decodeString(64, '\u977e', 4).intern());
        return result;
    }

    @Override
    protected final void onPostExecute(Object o)
    {
        String result = (String) o;
        super.onPostExecute(result);
        this.callback.onResult(result);
    }

    private static String decodeString(int i, char c, int i2) {
        char[] buf = new char[i2];
        int i3 = 0;
        while (true) {
            if (i3 >= i2) {
                break;
            }
            buf[i3] = (char) (int) (encodedChars[i + i3] ^ i3 * decodeKey ^ c);
            i3++;
        }
        return new String(buf);
    }

    public interface ResultCallback
    {
        void onResult(String str);
    }
}
