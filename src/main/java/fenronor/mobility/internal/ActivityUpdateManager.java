/*
 * Requests periodic activity-recognition updates through an ApiClient and turns each delivered
 * result into per-type confidence values for an ActivityCallback. Once apiClient connects,
 * onConnected requests updates every intervalMillis, sent to the broadcast PendingIntent from
 * createPendingIntent. A suspended connection calls apiClient.connect() again. The resultReceiver
 * unpacks a recognition result from a broadcast intent and passes a nine-slot confidence array,
 * stamped with the receive time, to resultSink. Log messages and the intent action come from
 * decodeString, which reads a shared static character table and updates the static counters.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.List;

import app.crypto.ApiClient;
import app.crypto.ConnectionError;
import playservices.ActivityConfidence;
import playservices.ActivityUpdatesApi;
import playservices.ParcelSerializer;
import playservices.ResultListener;
import playservices.ResultStatus;

public final class ActivityUpdateManager implements ApiClient.ConnectionListener, ApiClient.FailureListener, ResultListener {
    public Context context;
    private final ActivityCallback resultSink;
    public SensorContext sensorData;
    public boolean updatesActive = false;
    /**
     * Default detection interval used by onConnected: 600000 ms is ten minutes.
     */
    public long intervalMillis = 600000L;
    /**
     * The constructor does not assign this, so the caller must set it before any connection
     * callback or requestActivityUpdates call.
     */
    public ApiClient apiClient;


    public ActivityUpdateManager(Context context, ActivityCallback resultSink, SensorContext sensorData) {
        super();
        this.context = context;
        this.resultSink = resultSink;
        this.sensorData = sensorData;
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY, decodeString(58, '\0', 34).intern());
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY, decodeString(324, '\0', 20).intern(),
                sensorData.sensors.get(SensorType.ACTIVITY).value);
        // Requesting here, after the connection is up, lets the isConnected check in
        // requestActivityUpdates pass.
        requestActivityUpdates(intervalMillis);
    }

    @Override
    public final void onConnectionSuspended(int i) {
        // Reconnects immediately rather than waiting.
        apiClient.connect();
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY, decodeString(344, '\0', 20).intern(),
                sensorData.sensors.get(SensorType.ACTIVITY).value);
    }

    @Override
    public final void onConnectionFailed(ConnectionError connectionResult) {
    }

    @SuppressLint("MissingPermission")
    public final void requestActivityUpdates(long detectionIntervalMillis) {
        // When not connected, the else branch only logs. No retry is scheduled from this method,
        // so updates start only on a later call, such as the one in onConnected.
        if (apiClient.isConnected()) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY, decodeString(240, '\u317e', 53).intern(),
                    detectionIntervalMillis, sensorData.sensors.get(SensorType.ACTIVITY).value);
            // Passing this as the callback routes the request status to onResult, which ignores
            // it.
            ActivityUpdatesApi.service
                    .requestUpdates(apiClient, detectionIntervalMillis, createPendingIntent())
                    .setCallback(this);


        } else {
            requestCounter = (decodeCounter + 103) % 128;
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY, decodeString(173, '\0', 67).intern(),
                    sensorData.sensors.get(SensorType.ACTIVITY).value);
        }
    }


    @Override
    public final void onResult(ResultStatus status) {
    }

    private static long xorKey = 3715042491085121043L;
    private static char[] encryptedChars = {};
    // Scrambling state updated while decoding and requesting updates
    private static int decodeCounter = 0;
    private static int requestCounter = 1;

    /**
     * Ids 0 to 8 each map to a fixed slice of the character table; any other id falls back to the
     * same slice as id 4.
     */
    public static String getStringByIndex(int id) {
        switch (id) {
            case 0:
                return decodeString(0, '\u6697', 7).intern();
            case 1:
                return decodeString(7, '\u1a94', 6).intern();
            case 2:
                return decodeString(13, '\uf095', 7).intern();
            case 3:
                return decodeString(20, '\0', 5).intern();
            case 4:
                return decodeString(25, '\u2fd1', 7).intern();
            case 5:
                return decodeString(32, '\ue23e', 7).intern();
            case 6:
                return decodeString(53, '\u2ea3', 5).intern();
            case 7:
                return decodeString(39, '\0', 7).intern();
            case 8:
                return decodeString(46, '\0', 7).intern();
            default:
                return decodeString(25, '\u2fd1', 7).intern();
        }
    }

    // Decodes a stretch of the encrypted character table into a string
    public static String decodeString(int offset, char secondKey, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            decodeCounter = (requestCounter + 81) % 128;
            // Each output char is the table char XORed with i*xorKey, cut to 16 bits by the char
            // cast, and with secondKey. At i = 0 the position term is zero, so the first char
            // depends only on the table char and secondKey.
            chars[i] = (char) (int) (encryptedChars[offset + i] ^ (i * xorKey) ^ secondKey);
        }
        return new String(chars);
    }

    public final PendingIntent createPendingIntent() {
        // setPackage limits the broadcast to this app's own package.
        Intent intent = new Intent(decodeString(135, '\u1d82', 38).intern()).setPackage(context.getPackageName());
        return PendingIntent
                .getBroadcast(
                        context, 1231, intent, PendingIntent.FLAG_UPDATE_CURRENT
                );
    }

    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean gotResult = false;
            if (intent != null) {
                // A result counts as present if the single-result extra exists or, failing that,
                // if the result-list extra parses to a non-empty list.
                gotResult = intent != null
                        && intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
                if (!gotResult) {
                    List<ActivityRecognitionResult> results;
                    results = intent != null
                            && intent
                                    .hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST") ? ParcelSerializer
                                    .listFromIntent(
                                            intent,
                                            "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST",
                                            ActivityRecognitionResult.CREATOR
                                    ) : null;
                    gotResult = results != null && !results.isEmpty();
                }
            }
            ActivityRecognitionResult result = null;
            if (gotResult) {
                Bundle extras = intent.getExtras();
                Object obj = extras
                        .get("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
                // The single-result extra may arrive as serialized parcel bytes or as an
                // already-built object. Any other type leaves result null and falls through to the
                // list lookup below.
                result = (obj instanceof byte[]) ? (ActivityRecognitionResult) ParcelSerializer
                        .fromBytes(
                                (byte[]) obj, ActivityRecognitionResult.CREATOR
                        ) : (obj instanceof ActivityRecognitionResult) ? (ActivityRecognitionResult) obj
                        : null;
            }
            // Also reached when gotResult came only from the list, since the single extra is then
            // absent. The last list entry is taken as the most recent result.
            if (result == null) {
                List<ActivityRecognitionResult> results;

                results = intent != null
                        && intent
                                .hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST") ? ParcelSerializer
                                .listFromIntent(
                                        intent,
                                        "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST",
                                        ActivityRecognitionResult.CREATOR
                                ) : null;
                result = (results == null || results.isEmpty()) ? null
                        : results.get(results.size() - 1);
            }
            if (result == null) {
                return;
            }
            // Slot i holds the confidence of the first listed activity whose mapped type equals i,
            // or 0 if there is none. For example, [type 3 at 80, type 20 at 15] gives slot 3 = 80
            // and slot 4 = 15. Types 9 to 17 fall outside slots 0 to 8 and are dropped.
            int[] typeConfidence = new int[9];
            for (int i = 0; i < 9; i++) {
                int confidence = 0;
                for (ActivityConfidence activity : result.probableActivities) {
                    // activity types above 17 are counted under type 4
                    int activityId = (activity.type > 17) ? 4 : activity.type;
                    if (activityId == i) {
                        confidence = activity.confidence;
                        break;
                    }
                }
                typeConfidence[i] = confidence;
            }
            // This is the time the broadcast is handled, not a time read from the recognition
            // result.
            long timestamp = System.currentTimeMillis();
            resultSink.onActivityUpdate(timestamp, typeConfidence);
        }
    };

}
