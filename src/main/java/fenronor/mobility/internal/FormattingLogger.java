/*
 * Formats a message with English locale rules and sends it to the shared SDK logger, always at
 * error level.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.util.Locale;

public final class FormattingLogger implements EventLogger {

    @Override
    public final void log(String msg, Object... args) {
        String message = String.format(Locale.ENGLISH, msg, args);
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, message);
    }
}
