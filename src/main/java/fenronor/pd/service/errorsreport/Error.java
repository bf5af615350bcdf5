package fenronor.pd.service.errorsreport;

/**
 * Errors the SDK reports; the ordinal is what is sent.
 */
public enum Error {
    PROPERTIES_SAVE_FAILED, PROPERTIES_LOAD_FAILED, PROPERTIES_CLOSE_FAILED
}
