/*
 * Answers messages from a paired watch. The /startta path opens TAActivity. The /alarmtickle path
 * connects an ApiClient, fetches the data item at that path, counts stored alarms and fired ones,
 * and publishes a summary data item at /alarmdetails. Once that put succeeds,
 * TAActivity.startWearAlarm signals the watch. Fired alarms are tracked as true booleans in the TA
 * preferences, keyed by alarm id.
 */
package com.elnerel.trainalarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.crypto.AlarmPayload;
import app.crypto.ApiClient;
import app.crypto.ApiResult;
import app.crypto.PeerMessage;
import app.crypto.PendingCall;
import app.crypto.PutDataRequest;
import app.crypto.AlarmDatabase;
import app.crypto.Station;
import app.crypto.ValueMap;
import app.crypto.WearListenerService;
import app.crypto.Wearable;

public class TAWearableLService extends WearListenerService {
    @Override
    public final void onMessageReceived(final PeerMessage messageEvent) {
        final String path = messageEvent.getPath();
        if (path.equals("/startta")) {
            Intent intent = new Intent();
            intent.setClassName("com.elnerel.trainalarm","com.elnerel.trainalarm.TAActivity");
            intent.putExtra("com.elnerel.trainalarm.WT", true);
            // NEW_TASK is required to start an activity from a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (path.equals("/alarmtickle")) {
            // The client is built and connected here and shared by both callbacks below.
            final ApiClient client = new ApiClient.Builder(this).addApi(Wearable.api).build();
            // a non-zero status code means the connection failed
            if (client.blockingConnect(5, TimeUnit.SECONDS).statusCode != 0) {
                // Without a connection neither data call can run, so the tickle is dropped.
                return;
            }
            // The summary is built inside this callback, after the fetch of wear:/alarmtickle
            // completes.
            Wearable.dataApi
                    .getDataItem(client, Uri.parse("wear:".concat(path))).setCallback(
                            new PendingCall.Callback() {
                                @Override
                                public final void onResult(
                                        ApiResult result) {
                                    // A fresh database handle is opened for this pass and closed
                                    // once the list is read.
                                    AlarmDatabase alarmDb = new AlarmDatabase(TAWearableLService.this);
                                    alarmDb.db = alarmDb.getWritableDatabase();

                                    // After the loop, shownAlarm is the last station whose flag is
                                    // not set. If every station has fired, it stays the first
                                    // station; it is null only for an empty list. Example: with A, B
                                    // and C, where A and C have fired, shownAlarm is B; with all
                                    // three fired, shownAlarm is A.
                                    Station shownAlarm = null;
                                    List<Station> list = alarmDb.getAllAlarms();
                                    int alarmCount = 0;
                                    int triggeredCount = 0;
                                    // This is the same preferences file LocationReceiver reads, so
                                    // both agree on which alarms have fired.
                                    SharedPreferences sp = getSharedPreferences("TA", MODE_PRIVATE);

                                    for (Station alarm : list) {
                                        // Taking the first station guarantees a non-null choice
                                        // for a non-empty list, even when every alarm has fired.
                                        if (alarmCount == 0) {
                                            shownAlarm = alarm;
                                        }
                                        // The key is the alarm id as a decimal string, so id 42
                                        // gives the key "42".
                                        String idstr = String.valueOf(alarmDb.idOfAlarm(alarm));
                                        if (sp.getBoolean(idstr, false)) {
                                            triggeredCount++;
                                        } else {
                                            shownAlarm = alarm;
                                        }
                                        alarmCount++;
                                    }
                                    // Closed before the payload is built, since only the counts
                                    // and the chosen station are needed after this.
                                    alarmDb.close();

                                    // At the path the watch reads (MainActivityW.fetchAlarmData).
                                    AlarmPayload payload = AlarmPayload.create("/alarmdetails");
                                    ValueMap dataMap = payload.query;
                                    // ALTS holds the build time in epoch milliseconds.
                                    long now = System.currentTimeMillis();
                                    dataMap.map.put("ALTS", now);
                                    // For A, B and C with A and C fired, ALCOUNT is 3 and ALTCOUNT
                                    // is 2.
                                    dataMap.map.put("ALCOUNT", alarmCount);
                                    dataMap.map.put("ALTCOUNT", triggeredCount);
                                    // With an empty list, only the timestamp and the two zero
                                    // counts are sent.
                                    if (shownAlarm != null) {
                                        dataMap.map.put("ALCODE", shownAlarm.getBaseCode());
                                        dataMap.map.put("ALNAME", shownAlarm.getDisplayName(TAWearableLService.this));
                                        dataMap.map.put("ALLAT", shownAlarm.latitude);
                                        dataMap.map.put("ALLNG", shownAlarm.longitude);
                                    }

                                    // The put uses the same client connected above.
                                    PutDataRequest request = payload.build();
                                    Wearable.dataApi.putDataItem(client, request).setCallback(new PendingCall.Callback() {
                                        @Override
                                        public final void onResult(ApiResult result) {
                                            // Once the put succeeds (status code 0 or below),
                                            // TAActivity tells the watch to read the details.
                                            if (result.getStatus().statusCode <= 0) {
                                                // The path passed here matches the path the payload
                                                // was created at.
                                                TAActivity.startWearAlarm(client, "/alarmdetails");
                                            }
                                        }
                                    });
                                }
                            });
        }
    }
}
