package playservices;

/**
 * Stand-in for a Play-services call's status (Status role): a status code, 0 for success.
 */
public final class ResultStatus {

    public static final int SUCCESS = 0;

    public final int statusCode;

    public ResultStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
