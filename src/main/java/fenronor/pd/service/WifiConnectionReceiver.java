/*
 * On the connectivity broadcast it matches, reads the NetworkInfo extra. A connected or
 * disconnected state is mirrored into both the service state and the network status, then device
 * state 6 is reported to the service. The action, extra name and system service strings come from
 * decodeString. Each exit adds the call's duration to the processing time once.
 */
package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
* Tracks network connection changes reported with a NetworkInfo extra.
*/
public final class WifiConnectionReceiver extends BroadcastReceiver {
    private MobilityService service;
    private static long key = 6548625892187045533L;
    private static int counter = 0;
    private static int counter2 = 1;

    /**
     * The first char is a seed. Each later char j becomes char XOR seed*j XOR key, cut to 16 bits,
     * so the output is one char shorter than the input.
     */
    private static String decodeString(String string) {
        int i = counter2 + 29;
        counter = i % 128;
        char[] chars = string.toCharArray();
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int j = 1; j < chars.length; j++) {
            decoded[j - 1] = (char) (chars[j] ^ (long) (seed * j) ^ key);
        }
        return new String(decoded);
    }

    WifiConnectionReceiver(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long beginTime = System.nanoTime();
        if (intent.getAction().equals(decodeString("").intern())) {
            NetworkInfo networkInfo = null;
            // Any exception while reading the extra leaves it null, and the receiver then returns
            // without reporting a state change.
            try {
                networkInfo = (NetworkInfo) intent.getParcelableExtra(decodeString("").intern());
            } catch (Exception e) {
            }
            if (networkInfo == null) {
                MobilityService.recordProcessingTime(beginTime);
                return;
            }
            int i = counter + 105;
            counter2 = i % 128;
            if (i % 2 == 0) {}
            if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                MobilityService.state.wifiConnected = true;
                MobilityService.state.wifiConnectedTime = System.currentTimeMillis();
                MobilityService.networkStatus.wifiConnected = true;
                // Wi-Fi details are refreshed through the application context's WifiManager, and
                // only on connect.
                WifiManager wifiManager = (WifiManager) this.service.getApplicationContext()
                        .getSystemService(decodeString("").intern());
                MobilityService.updateWifiInfo(this.service, wifiManager);
            }
            // A disconnect also forgets the network name and details. Other states, such as
            // connecting, change no field but still reach the report below.
            if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                MobilityService.state.wifiConnected = false;
                MobilityService.networkStatus.wifiConnected = false;
                MobilityService.state.wifiName = "";
                MobilityService.state.wifiDetailsKnown = false;
            }
            MobilityService.onDeviceStateChanged(this.service, 6);
            MobilityService.recordProcessingTime(beginTime);
            return;
        }
        MobilityService.recordProcessingTime(beginTime);
    }
}
