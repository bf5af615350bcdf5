package fenronor.mobility.internal;

/**
 * The log the injected Wi-Fi scan parts write to: a format and its arguments.
 */
public interface EventLogger {
    void log(String format, Object... args);
}
