/*
 * Runs one HTTP request off the main thread and broadcasts the answer through an Intent the caller
 * supplies. doInBackground builds a URL from a query, a client id, the request type and a request
 * id, fetches it with HttpFetcher, and returns the body, the intent and the type. onPostExecute
 * puts the body into the intent under one of two extra keys chosen by the type, then sends it
 * through the service. Every fixed text piece comes from decode, which slices the shared encoded
 * array by offset and length.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestTask extends AsyncTask<Object, Integer, Object[]> {

    private static char[] encoded = {};
    private static long key = -4447635868767906102L;
    private static int flowState = 1;

    private MobilityService service;
    private String requestType;

    @Override
    protected final Object[] doInBackground(Object... params) {
        Object[] results = buildRequestMessage(params);
        return results;
    }

    @Override
    protected final void onPostExecute(Object[] results) {
        super.onPostExecute(results);
        // The array positions must match the order buildRequestMessage returns them in: body,
        // intent, type. If encoding failed, the body is null and the broadcast is still sent.
        String message = (String) results[0];
        Intent intent = (Intent) results[1];
        String type = (String) results[2];
        // The type chosen at construction selects the extra key. A match on the decoded name takes
        // case 78; anything else takes case 79.
        switch( !type.equalsIgnoreCase(decode('\0', 106, 8).intern()) ? 79 : 78 ) {
        case 79: default:
            {
                intent.putExtra(decode('\u6e0f', 123, 12).intern(), message);
                break;
            }
        case 78:
            {
                if ((flowState + 33) % 2 != 0) {}
                intent.putExtra(decode('\0', 114, 9).intern(), message);
                break;
            }
        }
        service.sendBroadcast(intent);
    }

    public RequestTask(MobilityService service, String requestType){
        this.service = service;
        this.requestType = requestType;
    }

    /**
     * Expects four params in this order: String query, String client id, String request id,
     * Intent. A wrong type throws ClassCastException, which the catch below does not handle.
     */
    private Object[] buildRequestMessage(Object... params){
        try {
            // parse parameters
            String query = (String) params[0];
            String clientId = (String) params[1];
            String requestId = (String) params[2];
            Intent intent = (Intent) params[3];
            String selectResponse = decode('\ub3eb', 0, 17).intern();
            // selectResponse keeps its default piece unless requestType matches the decoded name,
            // in which case a different path piece replaces it.
            switch( requestType.equalsIgnoreCase(decode('\u1d7f', 17, 4).intern()) ? 0 : 1 ) {
            case 0:
                {
                    selectResponse = decode('\0', 21, 21).intern();
                    break;
                }
            default:
                break;
            }

            // Only query and clientId are URL-encoded. requestType and requestId are appended as
            // they are.
            String serverUrl = decode('\0', 42, 10).intern() + selectResponse + decode('\0', 52, 9).intern()
                + URLEncoder.encode(query, decode('\uf216', 61, 4).intern()) + decode('\u6b35', 65, 14).intern()
                + URLEncoder.encode(clientId, decode('\uf216', 61, 4).intern()) + decode('\ue0d8', 79, 10).intern()
                + requestType + decode('\uf4f5', 89, 9).intern() + requestId;
            // URLEncoder already turns spaces into '+', so this replacement only changes spaces in
            // the raw requestType, the raw requestId or the fixed pieces.
            serverUrl = serverUrl.replace(' ','_');

            return new Object[]{HttpFetcher.fetchUrl(HttpFetcher.tokenName, serverUrl, 80000),
                        intent, requestType};
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the caller's intent and type are still returned, so
            // onPostExecute broadcasts a null body.
            return new Object[]{null, params[3], requestType};
        }
    }

	private static String decode(char mask, int offset, int length) {
		char[] chars = new char[length];
		int index = 0;
		while (index < length) 
		{
			// Char i is encoded[offset + i] XOR (i * key) XOR mask, narrowed to 16 bits. For
			// example, offset 42 with length 10 reads encoded[42] through encoded[51].
			chars[index] = (char) (encoded[offset + index] ^ index * key ^ mask);
			index++;
		}
		return new String(chars);
	}

 }
