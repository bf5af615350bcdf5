/*
 * Sends SDK log messages to the Android log. log, w and logError pass debug, warn and error
 * priority to write, which joins the parts and prints them under a tag made from the category
 * name. One eagerly created instance holds the enabled switch, and while it is off every call
 * returns without output. The public settings fields sit here for the settings loader and are not
 * read on the logging path.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.util.Log;

import java.util.ArrayList;

/**
 * The SDK's log: each entry goes to the platform log under its category, while logging is
 * enabled.
 */
public final class SdkLogger {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final SdkLogger instance = new SdkLogger();
    private boolean enabled = true;

    // The logging settings SettingsLoader restores; they are set while holding lock.
    public static final Object lock = new Object();
    public ArrayList<ServiceLoggingSettings> entries = new ArrayList<ServiceLoggingSettings>();
    public boolean verbose;
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    public boolean flagJ;
    public boolean flagL;
    public boolean flagM;
    public boolean flagN;
    public boolean flagO;
    public boolean flagP;
    public boolean flagQ;
    public boolean flagR;
    public boolean flagS;
    public boolean flagT;
    public float level = 1.0F;

    public static SdkLogger getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(ServiceLoggingSettings.LogType type, Object... parts) {
        write(Log.DEBUG, type, parts);
    }

    public void w(ServiceLoggingSettings.LogType type, Object... parts) {
        write(Log.WARN, type, parts);
    }

    public void logError(ServiceLoggingSettings.LogType type, Object... parts) {
        write(Log.ERROR, type, parts);
    }

    /**
     * Parts are joined with single spaces. A Throwable part expands to its full stack trace, and
     * any other part, null included, goes through String.valueOf, so null prints as "null".
     */
    private void write(int priority, ServiceLoggingSettings.LogType type, Object... parts) {
        if (!enabled) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        // For example, category GENERAL gives the tag "SDK-GENERAL".
        Log.println(priority, "SDK-" + type.name(), text.toString());
    }
}
