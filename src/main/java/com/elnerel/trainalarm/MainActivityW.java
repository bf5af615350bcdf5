package com.elnerel.trainalarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;

import java.text.DateFormat;
import java.util.Date;

import app.crypto.AmbientActivity;
import app.crypto.ApiClient;
import app.crypto.ApiResult;
import app.crypto.ApiSpec;
import app.crypto.Checks;
import app.crypto.ConfirmationScreen;
import app.crypto.ConnectionError;
import app.crypto.DataEntry;
import app.crypto.DataEntryBuffer;
import app.crypto.LocationApis;
import app.crypto.LocationWatcher;
import app.crypto.MapActivity;
import app.crypto.MappedEntry;
import app.crypto.MessageChannel;
import app.crypto.PeerMessage;
import app.crypto.PendingCall;
import app.crypto.PermissionCompat;
import app.crypto.ValueMap;
import app.crypto.Wearable;

/**
 * Watch screen that shows the distance to the current alarm. Alarm details come from stored data
 * items, and requests go out to paired nodes as messages.
 */
public class MainActivityW extends AmbientActivity implements ApiClient.ConnectionListener, ApiClient.FailureListener, LocationWatcher, MessageChannel.Listener {

    private TextView statusText = null;
    private View backgroundView = null;
    private ApiClient apiClient = null;
    private Location lastLocation = null;
    private DateFormat timeFormat;
    private Date currentDate;
    private boolean hasAlarm = false;
    /**
     * A value of -1 means "no location". updateStatus and tvclick treat either coordinate equal to
     * -1 as unset, so a real coordinate of exactly -1 also reads as unset.
     */
    private double alarmLat = -1;
    private double alarmLng = -1;
    private String alarmName = null;
    private String alarmCode = null;
    private int alarmCount  = -1; //-1 = undefined; 0 == no alarms; >0 = number of alarms
    /**
     * Set when tvclick opens the map. onResume clears it and redraws, which replaces the
     * "Launching map" text.
     */
    private boolean pendingMapLaunch = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_w);

        statusText = (TextView)findViewById(R.id.status);
        backgroundView = (View)findViewById(R.id.main);
        enableAmbient();

        // Without fine location, building the client waits for the user's answer, and
        // onRequestPermissionsResult continues from there.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            String[] perms = new String[1];
            perms[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            requestPermissions(perms, 99);
            return;
        } else {
            buildApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code must match the 99 used in onCreate. An empty grantResults or a denial
        // finishes the activity. A grant also connects: onStart ran before the answer and does not
        // run again, as the permission dialog only paused this activity.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            buildApiClient();
            apiClient.connect();
            return;
        }
        finish();
    }

    @Override
    public void onEnterAmbient(Bundle bundle) {
        super.onEnterAmbient(bundle);

        if (statusText!=null) {
            // Ambient mode uses black backgrounds and turns off text anti-aliasing. onExitAmbient
            // restores the blue status, anti-aliasing and a transparent (0) main background.
            statusText.setBackgroundColor(Color.BLACK);

            TextPaint tp = statusText.getPaint();
            tp.setAntiAlias(false);
        }

        if (backgroundView!=null) {
            backgroundView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();

        if (statusText!=null) {
            statusText.setBackgroundColor(0xFF2196F3);

            TextPaint tp = statusText.getPaint();
            tp.setAntiAlias(true);
        }

        if (backgroundView!=null) {
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The null check under synchronized builds the client at most once. Connecting is left to
     * onStart.
     */
    private synchronized void buildApiClient() {
        if (apiClient == null) {
            ApiClient.Builder builder = new ApiClient.Builder(this);
            Checks.notNull(this, "Listener must not be null");
            builder.connectionListeners.add(this);
            Checks.notNull(this, "Listener must not be null");
            builder.failureListeners.add(this);
            apiClient = builder.addApi(Wearable.api).addApi(LocationApis.api).build();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The order on connect is: listen for messages, send "/alarmtickle" to every connected
        // node, then read location and stored alarm details.
        Wearable.messageApi.addListener(apiClient, this);
        Wearable.nodeApi.getConnectedNodes(apiClient).setCallback(new SendToNodesCallback(
                apiClient, "/alarmtickle"));

        // Either fine or coarse permission is enough. With neither, this returns before the alarm
        // data fetch and the location updates.
        if (PermissionCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && PermissionCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        lastLocation = LocationApis.provider.getLastLocation(apiClient);

        // Runs asynchronously; its callback calls updateStatus once the details arrive.
        fetchAlarmData("/alarmdetails");

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(102);

        // 60 000 ms and 30 000 ms.
        long ME1m = 60l * 1000;
        long ME30s = 30l * 1000;

        long mInterval = ME1m;

        ///ms
        mLocationRequest.setInterval(mInterval);

        ///ms
        mLocationRequest.setFastestInterval(ME30s);

        // Results arrive in onLocationChanged. They are removed in onStop while still connected.
        LocationApis.provider.requestLocationUpdates(apiClient, mLocationRequest, this);

        updateStatus(false);
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public final void onLocationChanged(Location location) {
        //update the view and location counters from the location
        lastLocation = location;
        // Without a known alarm there is no distance to redraw.
        if (hasAlarm) {
            updateStatus(false);
        }
    }

    /**
     * Builds HTML: the full app name, then one of: launching map, distance to the alarm, no-alarm
     * prompt, or name and code alone when the distance can't be computed. A time footer follows.
     */
    private void updateStatus(boolean opening) {

        if (statusText == null) {return;}

        String distance = this.getString(R.string.app_name_full);
        distance += "<br><br>";

        if(opening){
            distance += "Launching map<br>→ → →";

        }else if (alarmCount>0 && alarmName!=null && alarmCode!=null && alarmLat!=-1 && alarmLng!=-1 && lastLocation!=null ){

            //update distance with acurrent location
            float[] distHelp = new float[1];
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    alarmLat, alarmLng, distHelp);

            // Metres to whole km, rounded half up: 12 499 m gives 12, and 12 500 m gives 13.
            int km = (int)((distHelp[0])/1000.0 + 0.5);
            // Extra space for single-digit km, passed into the format string.
            String sp = km < 10 ? " " : "";

            ///format -- localization!
            distance += getString(R.string.ala_format_s_wf, km, sp, alarmName, alarmCode);

        }else if (alarmCount==0){
            // With no alarms, tapping (tvclick) sends "/startta".
            distance += getString(R.string.ala_noa_wf);
            distance += "<br>→ → →";

        }else {
            if (alarmName!=null && alarmCode!=null) {
                distance += getString(R.string.ala_tala_wf, alarmName, alarmCode);
            }
        }

        String time = this.formatTime();

        distance+="<small><br><br>-- "+time+" --</small>";
        statusText.setText(Html.fromHtml(distance));
    }

    private String formatTime() {
        // The formatter is created once and one Date is reused for every call.
        if (timeFormat==null) timeFormat  = DateFormat.getTimeInstance(DateFormat.SHORT);
        if (currentDate==null) {currentDate = new Date();} else {currentDate.setTime(System.currentTimeMillis());}
        return  timeFormat.format(currentDate);
    }

    @Override
    public void onConnectionFailed(ConnectionError connectionResult) {}

    @Override
    protected void onStart() {
        super.onStart();

        // Only connects once buildApiClient has run, which needs the location permission.
        if(apiClient != null && !apiClient.isConnected() ){
            apiClient.connect();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the distance and time after the activity comes back.
        updateStatus(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //map was closed
        if (pendingMapLaunch) {
            pendingMapLaunch = false;
            updateStatus(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Listeners can only be removed while connected, so that happens before disconnect.
        if(apiClient != null){
            if(apiClient.isConnected()) {  Wearable.messageApi.removeListener(apiClient, this);
                LocationApis.provider.removeLocationUpdates(apiClient, this); }
            apiClient.disconnect();
        }
    }

    public void tvclick(View v) {
        // Covers both "no alarms" (0) and "undefined" (-1): sends "/startta" to every node and
        // shows the confirmation screen.
        if (alarmCount<=0) {
            Wearable.nodeApi.getConnectedNodes(apiClient).setCallback(new SendToNodesCallback(apiClient, "/startta"));
            Intent intent = new Intent(this, ConfirmationScreen.class);
            intent.putExtra("android.support.wearable.activity.extra.ANIMATION_TYPE", 2);
            startActivity(intent);
            return;
        }

        // The map opens only when a name and both coordinates are known. alarmCode may still be
        // null here.
        if (alarmName!=null && alarmLat!=-1 && alarmLng!=-1) {

            Intent mapIntent = new Intent(this, MapActivity.class);
            mapIntent.putExtra("com.elnerel.ta.name", alarmName);
            mapIntent.putExtra("com.elnerel.ta.code", alarmCode);
            mapIntent.putExtra("com.elnerel.ta.lat", alarmLat);
            mapIntent.putExtra("com.elnerel.ta.lng", alarmLng);

            // Status text changes before the map starts; pendingMapLaunch restores it in onResume.
            updateStatus(true);
            pendingMapLaunch = true;

            startActivity(mapIntent);
        }
    }

    /**
     * Reads every data item at "wear:" + path and keeps the one with the largest "ALTS".
     */
    private void fetchAlarmData(final String path) {
        Wearable.dataApi.getDataItems(apiClient,
                Uri.parse("wear:" + path)).setCallback(new PendingCall.Callback() {
            @Override
            public final void onResult(ApiResult dataItems) {
                final DataEntryBuffer dataItems1 = (DataEntryBuffer)dataItems;
                // A status code of 0 or below counts as success. The buffer is released either
                // way.
                if (dataItems1.getStatus().statusCode <= 0) {

                    //get the latest one
                    ValueMap item = null; long itemTS = -1;
                    for (DataEntry entry : dataItems1) {
                        if (entry==null) { throw new IllegalStateException("provided dataItem is null"); }
                        ValueMap item1 =  new MappedEntry(entry).map;
                        // Because itemTS starts at -1, the first item with ALTS of 0 or more wins.
                        // On a tie, the earlier item stays.
                        long itemTS1 = item1.getLong("ALTS");
                        if (itemTS1 > itemTS) {
                            item = item1;
                            itemTS = itemTS1;
                        }
                    }

                    // ... read the data and update the GUI ...
                    if (item!=null) {
                        // A count of 0 or below clears every alarm field back to its unset value,
                        // so an old alarm is not shown.
                        alarmCount = item.getInt("ALCOUNT");
                        if (alarmCount > 0) {
                            hasAlarm = true;
                            alarmName = item.getString("ALNAME");
                            alarmCode = item.getString("ALCODE");
                            alarmLat = item.getDouble("ALLAT");
                            alarmLng = item.getDouble("ALLNG");
                        } else {
                            hasAlarm = false;
                            alarmName = null;
                            alarmCode = null;
                            alarmLat = -1;
                            alarmLng = -1;
                        }
                        updateStatus(false);
                    }
                }

                dataItems1.release();
            }
        });
    }

    @Override
    public final void onMessageReceived(PeerMessage messageEvent) {
        //alarm info has changed
        final String path = messageEvent.getPath();
        // Only "/alarmdetails" triggers a refetch. It is posted on the decor view, so it runs on
        // the UI thread after 500 ms.
        if (path.equals("/alarmdetails")) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    fetchAlarmData(path);
                }
            }, 500);
        }
    }
}
