package fenronor.pd.service;

import fenronor.mobility.internal.StringTable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* Answers a query broadcast by broadcasting the service's package name.
*/
public final class HostDiscoveryReceiver extends BroadcastReceiver {
    private MobilityService service;
    private static int key = 52;
    private static int counter = 1;

    private static String decodeString(String s) {
        if ((counter + 121) % 2 != 0) {}
        char[] chars = s.toCharArray();
        char[] str = new char[4];
        for (int i = 0; i < 4; i++) {
            str[i] = (char) (chars[i] + 148);
            str[i] -= key;
        }
        // Rotate the four characters right by one
        char[] str1 = new char[4];
        System.arraycopy(str, 0, str1, 0, 4);
        System.arraycopy(str1, 0, str, 1, 3);
        System.arraycopy(str1, 3, str, 0, 1);
        char[] reversed = new char[4];
        for (int i = 0; i < 4; i++) {
            if ((counter + 111) % 2 != 0) {}
            reversed[i] = str[4 - i - 1];
        }
        return new String(reversed);
    }

    HostDiscoveryReceiver(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long beginTime = System.nanoTime();
        if (intent.getAction().equals(StringTable.queryAction)) {
            if ((counter + 99) % 2 != 0) {}
            Intent replyIntent = new Intent(StringTable.replyAction);
            replyIntent.putExtra(decodeString("").intern(), this.service.getPackageName());
            this.service.sendBroadcast(replyIntent);
            MobilityService.recordProcessingTime(beginTime);
            return;
        }
        MobilityService.recordProcessingTime(beginTime);
    }
}
