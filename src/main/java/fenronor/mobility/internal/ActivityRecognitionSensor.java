/*
 * Exposes activity recognition as a startable sensor. It counts as available when a class resolves
 * and a permission is granted. startSensor lazily builds an ActivityUpdateManager that feeds the
 * relay's listener. The first start connects a client and registers a broadcast receiver, and
 * later starts only re-request updates. The manager's updatesActive flag carries this state
 * between calls, and stopSensor expects startSensor to have created the manager.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.crypto.ApiClient;
import app.crypto.ApiSpec;
import app.crypto.Checks;
import external.ActivityDetection;

public final class ActivityRecognitionSensor extends BaseSensorSubscription {
    /**
     * Mixed into every character that decode produces; only its low 16 bits survive the char cast.
     */
    private static long decodeKey = -5358801784058469696L;
    private ActivityUpdateManager receiver;
    private MobilityService service;
    private SensorBatchRelay sensorHub;
    private SensorContext sensorState;

    public ActivityRecognitionSensor(MobilityService service, SensorBatchRelay sensorHub, SensorContext sensorState) {
        this.service = service;
        this.sensorHub = sensorHub;
        this.sensorState = sensorState;
    }

    public static boolean isAvailable(Context context) {
        return checkAvailability(context);
    }

    @Override
    public final boolean isAvailable() {
        return checkAvailability(service);
    }

    /**
     * Returns false when the class cannot be loaded, so the permission is checked only when the
     * class is present.
     */
    private static boolean checkAvailability(Context context) {
        try {
            Class.forName(decode('\u478f', "", "", "", 2033203018).intern());
        } catch (Throwable t) {
            return false;
        }
        return SerialUtils.hasPermission(context, decode('\ucf1c', "", "", "", 0).intern());
    }

    @Override
    public final boolean startSensor(Measurement measurement) {
        if (!super.startSensor(measurement)) {
            return false;
        }
        // Created once and reused, so restarts keep the same client and receiver.
        if (this.receiver == null) {
            this.receiver = new ActivityUpdateManager(service, (ActivityCallback) this.sensorHub.getListener(), sensorState);
        }
        // The measurement must be a LongValue, and its value becomes the update interval.
        long interval = ((LongValue) measurement).value;
        ActivityUpdateManager manager = this.receiver;
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY,
                new StringBuilder().append(ActivityUpdateManager.decodeString(92, '\0', 43).intern()).append(interval).toString());
        manager.intervalMillis = interval;
        // False before the first start and after stopSensor, so a restart after a stop reconnects
        // and registers again.
        if (!manager.updatesActive) {
            // First start: build and connect the client, then listen for update broadcasts.
            ApiClient.Builder builder = new ApiClient.Builder(manager.context);
            Checks.notNull(manager, "");
            builder.connectionListeners.add(manager);
            Checks.notNull(manager, "");
            builder.failureListeners.add(manager);
            manager.apiClient = builder.addApi((ApiSpec) ActivityDetection.api).build();
            manager.apiClient.connect();
            IntentFilter filter = new IntentFilter(ActivityUpdateManager.decodeString(135, '\u1d82', 38).intern());
            // From API 33 the receiver is registered as not exported, so only the app's own
            // broadcasts or system broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager.context.registerReceiver(manager.resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                manager.context.registerReceiver(manager.resultReceiver, filter);
            }
            manager.updatesActive = true;
        } else {
            // Already running, so only the interval changes and the existing connection is reused.
            manager.requestActivityUpdates(manager.intervalMillis);
        }
        return true;
    }

    @Override
    public final boolean stopSensor() {
        if (!super.stopSensor()) {
            return false;
        }
        ActivityUpdateManager manager = this.receiver;
        // Cleared first so the next startSensor rebuilds the client and receiver.
        manager.updatesActive = false;
        manager.context.unregisterReceiver(manager.resultReceiver);
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY,
                ActivityUpdateManager.decodeString(293, '\uf538', 31).intern(),
                manager.sensorData.sensors.get(SensorType.ACTIVITY).value);
        // Updates are removed only over a live connection; a client that is not connected is left
        // as it is.
        if (manager.apiClient.isConnected()) {
            ActivityDetection.updates.removeUpdates(manager.apiClient, manager.createPendingIntent());
            manager.apiClient.disconnect();
        }
        return true;
    }

    @Override
    public final String getName() {
        return decode('\uf318', "", "", "", 1302125227).intern();
    }

    /**
     * Mixes seed into key[0] and offset into state[2] on copies, so the inputs stay unchanged. It
     * then advances the key stream for each character and XORs that character with key[(index + 3)
     * % 4] and decodeKey; at index 1 this is key[0]. The output has the same length as data.
     */
    private static String decode(char seed, String keyText, String stateText, String data, int offset) {
        char[] input = data.toCharArray();
        char[] key = keyText.toCharArray().clone();
        char[] state = stateText.toCharArray().clone();
        key[0] ^= seed;
        state[2] += (char) offset;
        int length = input.length;
        char[] output = new char[length];
        for (int index = 0; index < length; index++) {
            KeyStream.advance(key, state, index);
            output[index] = (char) (int) (input[index] ^ key[(index + 3) % 4] ^ decodeKey);
        }
        return new String(output);
    }
}
