/*
 * Handles each accelerometer sample for the mobility service. For every event it feeds the
 * activity classifier's window and may write the sample to the debug file log. Once the configured
 * interval has passed it runs a classification. While labeling is active, it passes the sample,
 * with the latest GPS and location readings, to labeling. It also tracks the average sampling
 * interval and the largest gap, and forwards every sampleStride-th sample to the motion tracker.
 * Most of this state lives in MobilityService's static state and settings, shared with the rest of
 * the service.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.ActivityClassifier;
import fenronor.mobility.internal.ActivityWindow;
import fenronor.mobility.internal.SdkLogger;
import fenronor.mobility.internal.AppDataStore;
import fenronor.mobility.internal.ClassificationResult;
import fenronor.mobility.internal.FileLogger;
import fenronor.mobility.internal.LabelingManager;
import fenronor.mobility.internal.LocationReading;
import fenronor.mobility.internal.LocationSnapshot;
import fenronor.mobility.internal.SensorReading;
import fenronor.pd.service.activityclassification.IActivityClassification;
import fenronor.pd.service.sensors.SensorType;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.util.Log;

/**
* Listens to accelerometer events.
*/
public final class AccelerometerListener implements SensorEventListener {
    private MobilityService service;
    private static long key = 2406890599612627481L;
    private static int counter = 0;
    private static int counter2 = 1;

    /**
     * The first character is a seed. Each later character j is XORed with seed * j and key, then
     * cut to a char. The seed is dropped, so the result is one character shorter than the input.
     */
    private static String decodeString(String string) {
        int i = counter + 101;
        counter2 = i % 128;
        if (i % 2 == 0) {}
        char[] chars = string.toCharArray();
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int j = 1; j < chars.length; j++) {
            decoded[j - 1] = (char) (chars[j] ^ (long) (seed * j) ^ key);
        }
        return new String(decoded);
    }

    AccelerometerListener(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Events from any other sensor type are ignored.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // Later steps read values[0] to values[2], so at least three values are needed.
        if (event.values.length < 3) {
            return;
        }
        long timestamp = event.timestamp;
        float xval = event.values[0];
        float yval = event.values[1];
        float zval = event.values[2];
        ActivityClassifier classifier = this.service.activityClassifier;
        if (classifier.started) {
            try {
                ActivityWindow buffer = classifier.buffer;
                // event.timestamp is in nanoseconds, so 150000000000 becomes 150.0 seconds.
                double seconds = timestamp / 1E09;
                // Samples more than two minutes apart start a new window
                if (seconds - buffer.lastTimestamp > 120.0) {
                    // The four lists are cleared together so they stay the same length and aligned
                    // by index.
                    buffer.xSamples.clear();
                    buffer.ySamples.clear();
                    buffer.zSamples.clear();
                    buffer.timeSamples.clear();
                }
                buffer.lastTimestamp = seconds;
                buffer.xSamples.add((double) xval);
                buffer.ySamples.add((double) yval);
                buffer.zSamples.add((double) zval);
                buffer.timeSamples.add(seconds);
            } catch (Exception e) {
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                        ActivityClassifier.decrypt("").intern() + Log.getStackTraceString(e));
            }
        }
        // File logging of samples needs both the debug and accelerometer-log settings on.
        if (MobilityService.settings.debugEnabled) {
            int i = counter2 + 111;
            counter = i % 128;
            if (MobilityService.settings.logAccelerometer) {
                // The line carries the time in milliseconds, then the three axis values.
                FileLogger.writeLog(decodeString("").intern(),
                        (timestamp / 1000000L) + decodeString("").intern() + xval + decodeString("").intern()
                        + yval + decodeString("").intern() + zval);
            }
        }
        // The first event only sets the reference time. Later events classify once more than
        // classificationIntervalMs has passed: with 5000 ms, a gap of 5001000000 ns is 5001 ms and
        // runs, while a gap of 5000000000 ns does not.
        if (MobilityService.state.lastClassificationTimestamp == 0L) {
            int i = counter + 105;
            counter2 = i % 128;
            MobilityService.state.lastClassificationTimestamp = event.timestamp;
        } else if ((event.timestamp - MobilityService.state.lastClassificationTimestamp) / 1000000L
                > MobilityService.settings.classificationIntervalMs) {
            int i = counter2 + 117;
            counter = i % 128;
            if (i % 2 != 0) {}
            if (classifier.started) {
                try {
                    // processWindow fills lastResult. A null result leaves the previous activity
                    // and confidence unchanged.
                    classifier.buffer.processWindow();
                    ClassificationResult classificationResult = classifier.buffer.lastResult;
                    if (classificationResult != null) {
                        classifier.currentIndex = classificationResult.label;
                        classifier.lastValues = classificationResult.primaryValues;
                        classifier.previousValues = classificationResult.secondaryValues;
                        // lastConfidence and margin reset to 0 on every new result.
                        classifier.lastConfidence = 0.0;
                        classifier.margin = 0.0;
                        if (classifier.lastValues != null) {
                            // A negative label means no class: the activity becomes UNCLASSIFIED
                            // with confidence 0, and previousActivity keeps its old value.
                            // Otherwise label 2 with values [0.1, 0.2, 0.7] gives confidence 0.7.
                            if (classifier.currentIndex < 0) {
                                classifier.currentActivity = IActivityClassification.Activity.UNCLASSIFIED;
                                classifier.confidence = 0.0;
                            } else {
                                classifier.confidence = classifier.lastValues[classifier.currentIndex];
                                classifier.currentActivity = classifier.codeToActivity.get(classifier.currentIndex);
                                classifier.previousActivity = classifier.currentActivity;
                            }
                        }
                    }
                } catch (Exception e2) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR,
                            ActivityClassifier.decrypt("").intern() + Log.getStackTraceString(e2));
                }
            }
            // The reference moves to this event even when the classifier is not started, so the
            // next try waits a full interval.
            MobilityService.state.lastClassificationTimestamp = event.timestamp;
        }
        // Start of the time passed to recordProcessingTime at the end. It covers labeling, rate
        // tracking and the motion update, not the classification above.
        long startNanos = System.nanoTime();
        if (MobilityService.isLabeling(this.service)) {
            int i = counter + 9;
            counter2 = i % 128;
            if (this.service.labelingManager != null) {
                LabelingManager labelingManager = this.service.labelingManager;
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];
                // Labeling works in milliseconds.
                long timeMillis = event.timestamp / 1000000L;
                if (labelingManager.accelerometerLabeling.isActive()) {
                    AppDataStore dataStore = labelingManager.appDataStore;
                    LocationSnapshot locationSnapshot = new LocationSnapshot(x, y, z, timeMillis);
                    // The snapshot copies the GPS accuracies and elapsed time and the location and
                    // sequence as last stored, so they may be older than this sample.
                    SensorReading sensorReading = (SensorReading) dataStore.sensors.sensorState.readings.get(SensorType.GPS);
                    locationSnapshot.bearingAccuracy = sensorReading.bearingAccuracy;
                    locationSnapshot.speedAccuracy = sensorReading.speedAccuracy;
                    locationSnapshot.elapsedTime = sensorReading.elapsedTime;
                    LocationReading locationReading = (LocationReading) dataStore.sensors.sensorState.readings.get(SensorType.LOCATION);
                    locationSnapshot.location = locationReading.location;
                    locationSnapshot.sequence = locationReading.sequence;
                    labelingManager.accelerometerLabeling.addSample(locationSnapshot, timeMillis);
                }
            }
        }
        // Interval tracking uses elapsedRealtime in milliseconds, not the event's nanosecond
        // timestamp.
        MobilityService.state.sampleTime = SystemClock.elapsedRealtime();
        // -1 marks no previous sample, so the first sample adds no interval.
        if (MobilityService.state.previousSampleTime != -1L) {
            MobilityService.state.intervalSum += MobilityService.state.sampleTime - MobilityService.state.previousSampleTime;
            MobilityService.state.intervalCount++;
        }
        // Every 20 samples, recompute the average interval between samples
        if (MobilityService.state.intervalCount == 20) {
            int i = counter2 + 25;
            counter = i % 128;
            // For example, 20 intervals summing 400 ms give an average of 20 ms.
            long count = MobilityService.state.intervalCount;
            long previousAverage = MobilityService.state.averageInterval;
            if (count > 0L) {
                MobilityService.state.averageInterval = MobilityService.state.intervalSum / count;
                if (MobilityService.settings.logSamplingRate) {
                    if (MobilityService.state.averageInterval > 0L) {
                        // 1000 / 20 ms gives 50 samples per second, and 30 ms rounds to 33.
                        int samplesPerSecond = Math.round(1000.0F / MobilityService.state.averageInterval);
                        MobilityService.settings.samplingRateTotal += samplesPerSecond;
                        MobilityService.settings.samplingRateCount++;
                        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SAMPLING_RATE, decodeString("").intern(),
                                samplesPerSecond + decodeString("").intern(), decodeString("").intern(),
                                (float) MobilityService.state.averageInterval);
                    } else {
                        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SAMPLING_RATE, decodeString("").intern(),
                                decodeString("").intern());
                    }
                }
            }
            // The sums restart so each average covers only the next 20 intervals.
            MobilityService.state.intervalSum = 0L;
            MobilityService.state.intervalCount = 0;
            // The stride uses the average from before this window. An average of 20 gives 200 / 20
            // = 10 by long division, and 10 + 0.5 cast to int is 10.
            if (previousAverage > 0L) {
                int i1 = counter + 83;
                counter2 = i1 % 128;
                MobilityService.state.sampleStride = (int) (200L / previousAverage + 0.5);
            }
        }
        if (MobilityService.state.previousSampleTime > 0L) {
            int i = counter + 55;
            counter2 = i % 128;
            // Keeps the largest gap in milliseconds between consecutive samples; it only grows.
            if (MobilityService.state.sampleTime - MobilityService.state.previousSampleTime > MobilityService.settings.maxSampleGapMs) {
                MobilityService.settings.maxSampleGapMs = MobilityService.state.sampleTime - MobilityService.state.previousSampleTime;
            }
        }
        MobilityService.state.previousSampleTime = MobilityService.state.sampleTime;
        MobilityService.state.strideCounter++;
        // With a stride of 10, events 10, 20, 30 and so on update the stored acceleration and the
        // motion tracker. A stride of 1 or less passes every event.
        if (MobilityService.state.strideCounter >= MobilityService.state.sampleStride) {
            MobilityService.state.strideCounter = 0;
            MobilityService.state.sensorTime = event.timestamp;
            MobilityService.state.accelerationX = event.values[0];
            MobilityService.state.accelerationY = event.values[1];
            MobilityService.state.accelerationZ = event.values[2];
            MobilityService.motionTracker.update(this.service, MobilityService.state.accelerationX, MobilityService.state.accelerationY,
                    MobilityService.state.accelerationZ);
        }
        MobilityService.recordProcessingTime(startNanos);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
