package app.crypto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Stand-in for the wearable support library's WearableActivity, for ambient mode. After
 * enableAmbient(), the watch dimming to ambient (the screen going off) calls onEnterAmbient, and
 * waking (the screen coming on) calls onExitAmbient.
 */
public class AmbientActivity extends Activity {

    private BroadcastReceiver ambientReceiver;

    public final void enableAmbient() {
        if (ambientReceiver != null) {
            return;
        }
        ambientReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    onEnterAmbient(new Bundle());
                } else {
                    onExitAmbient();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(ambientReceiver, filter);
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onExitAmbient() {
    }

    @Override
    protected void onDestroy() {
        if (ambientReceiver != null) {
            unregisterReceiver(ambientReceiver);
        }
        super.onDestroy();
    }
}
