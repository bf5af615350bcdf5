package fenronor.mobility.internal;

/**
 * The fixed parts of a configuration download: the endpoint and the client's key. The query's
 * parameter names are hidden strings, and hidden strings are not decoded in this build: decode
 * throws.
 */
public final class RequestParams {
    final String endPoint;
    final String publicKey;

    public RequestParams(String endPoint, String publicKey) {
        this.endPoint = endPoint;
        this.publicKey = publicKey;
    }

    static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
