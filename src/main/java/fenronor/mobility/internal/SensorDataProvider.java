/*
 * Activity-recognition subscription whose availability comes from ActivityRecognitionSensor.
 * startSensor copies a threshold, a required pair count and a validity interval from the request
 * into one ThresholdMonitor. It then submits a task through LocationSensors.awaitTask that adds
 * the monitor as an activity callback. stopSensor clears the monitor's progress and trigger, then
 * submits a matching removal task. The monitor is built once in the constructor and reused across
 * start/stop cycles, so its parameter fields always hold the latest request.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import java.util.concurrent.FutureTask;

public final class SensorDataProvider
        extends BaseSensorSubscription {

    private static final long TASK_KEY = -3705302002384460406L;


    private ConfigHolder configHolder;
    private MobilityService service;
    private LocationSensors taskRunner;
    private ThresholdMonitor sensorSession;

    public SensorDataProvider(MobilityService service, ConfigHolder configHolder,
                              LocationSensors taskRunner, SensorContext sensorContext) {
        this.service = service;
        this.configHolder = configHolder;
        this.taskRunner = taskRunner;
        // One monitor per provider, wired to the config holder's listener and the given sensor
        // context.
        sensorSession = new ThresholdMonitor(sensorContext, this.configHolder.getListener());
    }

    @Override
    public final boolean isAvailable() {
        return ActivityRecognitionSensor.isAvailable(service);
    }

    @Override
    public final boolean startSensor(Measurement request) {
        if (!super.startSensor(request)) {
            return false;
        }
        // The request must be an IntLongTriple: i is the threshold, j is the required pair count
        // and v is the validity interval in milliseconds.
        IntLongTriple thresholdRequest = (IntLongTriple) request;
        ThresholdMonitor monitor = this.sensorSession;
        int i2 = thresholdRequest.i;
        int i3 = thresholdRequest.j;
        long j = thresholdRequest.v;
        // Logs the monitor's current activity-recognition sensor value before the new parameters
        // are written.
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY,
                ThresholdMonitor.decodeMessage("").intern(),
                monitor.sensorData.sensors.get(SensorType.ACTIVITY_RECOGNITION).value);
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSOR,
                ThresholdMonitor.decodeMessage("").intern(),
                ThresholdMonitor.decodeMessage("").intern(), i2,
                ThresholdMonitor.decodeMessage("").intern(), i3,
                ThresholdMonitor.decodeMessage("").intern(), j);
        // Parameters are set before the add task is created, so the monitor already holds them
        // when it is registered.
        monitor.threshold = i2;
        monitor.required_pairs = i3;
        monitor.validity_interval_msec = j;
        LocationSensors sensorSet = taskRunner;
        ThresholdMonitor session = this.sensorSession;
        // The result is whatever awaitTask returns for this task, so a start the base accepted can
        // still report false.
        return sensorSet.awaitTask(new FutureTask<>(new AddActivityCallbackTask(sensorSet, session, 0L)));
    }

    @Override
    public final boolean stopSensor() {
        if (!super.stopSensor()) {
            return false;
        }
        ThresholdMonitor monitor = this.sensorSession;
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY,
                ThresholdMonitor.decodeMessage("").intern());
        // Clears the last timestamp, pair count and trigger flag, so the next start counts from
        // zero instead of resuming.
        monitor.last_msec = 0L;
        monitor.pairs = 0;
        monitor.trigger_flag = false;
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSOR,
                ThresholdMonitor.decodeMessage("").intern());
        // The trigger is reset before the removal task is submitted.
        monitor.trigger.reset();
        LocationSensors sensorSet = taskRunner;
        ThresholdMonitor session = this.sensorSession;
        return sensorSet.awaitTask(new FutureTask<>(new RemoveActivityCallbackTask(sensorSet, session)));
    }

    @Override
    public final String getName() {
        // Inline form of the key-stream decoding used elsewhere in this package. The key's first
        // char is XORed with the fixed 0xf6db, and each output char is the data char XORed with
        // key slot (i+3)%4 and the low 16 bits of TASK_KEY.
        char[] chars = "".toCharArray();
        char[] chars2 = "".toCharArray();
        char[] clone = "".toCharArray().clone();
        char[] clone2 = chars2.clone();
        clone[0] ^= 0xf6db;
        clone2[2] = clone2[2];
        int length = chars.length;
        char[] cArr = new char[length];
        for (int i = 0; i < length; i++) {
            KeyStream.advance(clone, clone2, i);
            cArr[i] = (char) (chars[i] ^ clone[(i + 3) % 4] ^ TASK_KEY);
        }
        return new String(cArr).intern();
    }
}
