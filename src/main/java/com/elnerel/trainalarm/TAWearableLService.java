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

/**
 * Answers watch messages. "/startta" opens TAActivity, and "/alarmtickle" sends the current alarm
 * state back as a data item.
 */
public class TAWearableLService extends WearListenerService {
    @Override
    public final void onMessageReceived(final PeerMessage messageEvent) {
        final String path = messageEvent.getPath();
        if (path.equals("/startta")) {
            Intent intent = new Intent();
            intent.setClassName("com.elnerel.trainalarm","com.elnerel.trainalarm.TAActivity");
            intent.putExtra("com.elnerel.trainalarm.WT", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (path.equals("/alarmtickle")) {
            // blockingConnect holds this thread for up to 5 seconds.
            final ApiClient client = new ApiClient.Builder(this).addApi(Wearable.api).build();
            // a non-zero status code means the connection failed
            if (client.blockingConnect(5, TimeUnit.SECONDS).statusCode != 0) {
                return;
            }
            Wearable.dataApi
                    .getDataItem(client, Uri.parse("wear:".concat(path))).setCallback(
                            new PendingCall.Callback() {
                                @Override
                                public final void onResult(
                                        ApiResult result) {
                                    AlarmDatabase s = new AlarmDatabase(
                                            TAWearableLService.this);
                                    s.db = s.getWritableDatabase();

                                    // After the loop, sta is the last station whose flag is not
                                    // set. If every station has fired, it stays the first station;
                                    // it is null only for an empty list. Example: with A, B and C,
                                    // where A and C have fired, sta is B; with all three fired,
                                    // sta is A.
                                    Station sta = null;
                                    List<Station> list = s.getAllAlarms();
                                    int alcnt = 0;
                                    int altrig = 0;
                                    SharedPreferences sp = getSharedPreferences("TA", MODE_PRIVATE);

                                    for (Station i : list) {
                                        if (alcnt == 0) {
                                            sta = i;
                                        }
                                        // This is the same key LocationReceiver checks; a stored
                                        // true means this station's alarm already fired.
                                        String idstr = String.valueOf(s.idOfAlarm(i));
                                        if (sp.getBoolean(idstr, false)) {
                                            altrig++;
                                        } else {
                                            sta = i;
                                        }
                                        alcnt++;
                                    }
                                    // Closed before the payload is built; the station list is
                                    // already in memory.
                                    s.close();

                                    // At the path the watch reads (MainActivityW.fetchAlarmData).
                                    AlarmPayload ap = AlarmPayload.create("/alarmdetails");
                                    ValueMap q = ap.query;
                                    long tnow = System.currentTimeMillis();
                                    q.map.put("ALTS", tnow);
                                    q.map.put("ALCOUNT", alcnt);
                                    q.map.put("ALTCOUNT", altrig);
                                    // With no stations, only the timestamp and the two counts are
                                    // sent.
                                    if (sta != null) {
                                        String code = sta.getBaseCode();
                                        q.map.put("ALCODE", code);
                                        String name = sta
                                                .getDisplayName(TAWearableLService.this);
                                        q.map.put("ALNAME", name);
                                        double lat = sta.latitude;
                                        q.map.put("ALLAT", lat);
                                        double lng = sta.longitude;
                                        q.map.put("ALLNG", lng);
                                    }

                                    PutDataRequest dr = ap.build();
                                    Wearable.dataApi.putDataItem(client, dr).setCallback(new PendingCall.Callback() {
                                        @Override
                                        public final void onResult(ApiResult result) {
                                            // Once the put succeeds (status code 0 or below),
                                            // TAActivity tells the watch to read the details.
                                            if (result.getStatus().statusCode <= 0) {
                                                TAActivity.startWearAlarm(client, "/alarmdetails");
                                            }
                                        }
                                    });
                                }
                            });
        }
    }
}
