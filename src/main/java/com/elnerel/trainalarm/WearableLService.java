package com.elnerel.trainalarm;

import android.content.Intent;

import app.crypto.MapActivity;
import app.crypto.PeerMessage;
import app.crypto.WearListenerService;

/**
 * Handles only "/maptickle" carrying at least four backtick-separated fields (name, code, lat,
 * lng) and opens the map with them.
 */
public class WearableLService extends WearListenerService {
    @Override
    public final void onMessageReceived(PeerMessage messageEvent) {
        boolean isMapRequest = messageEvent.getPath().equals("/maptickle");
        if (!isMapRequest) {
            return;
        }

        byte[] data = messageEvent.getData();
        if (data == null) {
            return;
        }

        // Decodes the bytes with the platform default charset.
        String[] args = WearableLService.splitArgs(new String(data));
        // Fewer than four fields are ignored, and any fields after the fourth are unused.
        if (args.length < 4) {
            return;
        }

        try {
            Intent mapIntent = new Intent(this, MapActivity.class);
            // Required because the activity is started from a service rather than an activity.
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mapIntent.putExtra("com.elnerel.ta.name", args[0]);
            mapIntent.putExtra("com.elnerel.ta.code", args[1]);
            mapIntent.putExtra("com.elnerel.ta.lat", Double.parseDouble(args[2]));
            mapIntent.putExtra("com.elnerel.ta.lng", Double.parseDouble(args[3]));
            this.startActivity(mapIntent);
            return;

        } catch (NumberFormatException e) {}
    }

    // Splits a backtick-separated string into its fields.
    private static String[] splitArgs(String text) {
        // The array is sized as backtick count + 1. "a`b`" gives ["a","b",""], and "" gives [""].
        int length = text.length();
        int count = 0;
        int pos = 0;
        while (pos < length) {
            // 96 is the backtick character.
            if (text.charAt(pos) == '`') {
                ++count;
            }

            ++pos;
        }

        String[] parts = new String[count + 1];
        int index = 0;
        int start = 0;
        do {
            int end = text.indexOf('`', start);
            if (end == -1) {
                parts[index++] = text.substring(start);
                start = end;
            } else {
                parts[index++] = text.substring(start, end);
                start = end + 1;
            }

        }
        while (start >= 0 && index < parts.length);

        return parts;
    }
}
