package playservices;

/**
 * Stand-in for a Play-services result callback (ResultCallback role).
 */
public interface ResultListener {
    void onResult(ResultStatus status);
}
