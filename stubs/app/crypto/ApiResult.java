package app.crypto;

/**
 * Stand-in for a Play-services call result (Result role): every result carries the call's status,
 * a ConnectionError whose statusCode is 0 on success.
 */
public interface ApiResult {
    ConnectionError getStatus();
}
