/*
 * Starts a Python station server as a child process, reads its port from the first line it prints,
 * and saves the resulting address under pref_server in the default preferences; close() ends the
 * process.
 */
package com.elnerel.trainalarm;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Runs the stand-in station server (stubs/station_server.py) and points the app at it. */
final class StationServer implements AutoCloseable {

    private final Process process;
    final String url;

    StationServer(Context context) throws IOException {
        process = new ProcessBuilder("python3", "stubs/station_server.py", "0").redirectErrorStream(true).start();
        // Error output is merged in, so the first line read must be "PORT " followed by the port
        // number.
        String ready = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        url = "http://127.0.0.1:" + ready.substring("PORT ".length());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_server", url).apply();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
