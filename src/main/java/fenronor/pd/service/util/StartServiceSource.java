package fenronor.pd.service.util;

/**
 * What started the service: an alarm, or the location tracker with a fix.
 */
public enum StartServiceSource {
    ALARM, TRACKER
}
