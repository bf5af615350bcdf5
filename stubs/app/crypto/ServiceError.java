package app.crypto;

/**
 * Stand-in for a Play-services call status (Status role): a status code and its message, as
 * ServiceException carries it.
 */
public final class ServiceError {
    public final int code;
    public final String message;

    public ServiceError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
