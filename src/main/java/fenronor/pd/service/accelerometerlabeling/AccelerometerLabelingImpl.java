package fenronor.pd.service.accelerometerlabeling;

import fenronor.mobility.internal.LabelFilter;
import fenronor.mobility.internal.LocationSnapshot;
import fenronor.mobility.internal.SensorCallbacks;
import fenronor.mobility.internal.SensorContext;
import fenronor.mobility.internal.UploadRecord;

import java.util.ArrayList;

/**
 * Collects labelled accelerometer samples. When activity recognition reports, with at least the threshold
 * confidence, an activity whose label is not stored yet (the filter leaves stored labels out) while the
 * accelerometer runs, it arms the activity trigger; once the trigger fires (the activity was reported
 * requiredCount times, each within the window of the one before), the samples that the service adds are
 * kept for the configured duration and then handed to the LabelListener with that label. A confident
 * report of another activity, or the accelerometer stopping, drops the samples.
 *
 * The configuration comes from an UploadRecord: timestamp is the activity recognition interval in ms
 * (LabelingManager subscribes with it), accuracy the confidence threshold in percent, count the reports
 * required, time the seconds allowed between two of them, duration the seconds of samples per label.
 * A zero keeps the trigger's defaults (75 %, 3 reports, 10 s) and one minute of samples.
 */
public final class AccelerometerLabelingImpl {

    /** Gets the samples of one completed label. */
    public interface LabelListener {
        void onLabelCompleted(ArrayList samples, Label label);
    }

    /** How the collection of a label was started. */
    public enum ActivationMode {
        AUTOMATIC
    }

    private static final int IDLE = 0;
    private static final int ARMED = 1;
    private static final int COLLECTING = 2;

    private final LabelListener listener;
    private final LabelFilter filter;
    private final SensorCallbacks callbacks;
    private int threshold;
    private int requiredCount;
    private long windowMillis;
    private long durationMillis;
    private int state = IDLE;
    private Label label;
    private final ArrayList<LocationSnapshot> samples = new ArrayList<>();
    private long firstSampleTime;

    // The sensors' state is passed along by LabelingManager; whether the accelerometer runs is asked through the callbacks.
    public AccelerometerLabelingImpl(LabelListener listener, LabelFilter filter, SensorCallbacks callbacks,
                                     UploadRecord config, SensorContext sensors) {
        this.listener = listener;
        this.filter = filter;
        this.callbacks = callbacks;
        configure(config);
    }

    public final void configure(UploadRecord config) {
        this.threshold = config.accuracy > 0 ? config.accuracy : 75;
        this.requiredCount = config.count > 0 ? config.count : 3;
        this.windowMillis = config.time > 0 ? config.time * 1000L : 10000L;
        this.durationMillis = config.duration > 0 ? config.duration * 1000L : 60000L;
    }

    /** An activity recognition report: one confidence (percent) per activity type. */
    public final void handleActivity(long time, int[] confidences) {
        int top = 0;
        for (int type = 1; type < confidences.length; type++) {
            if (confidences[type] > confidences[top]) {
                top = type;
            }
        }
        Label reported = confidences.length > 0 && confidences[top] >= threshold ? Label.forActivityType(top) : null;
        if (state == IDLE) {
            if (reported != null && !filter.isEnabled(reported) && callbacks.isSensorActive()) {
                this.label = reported;
                this.state = ARMED;
                callbacks.requestUpdates(threshold, requiredCount, windowMillis);
            }
        } else if ((reported != null && reported != label) || (state == COLLECTING && !callbacks.isSensorActive())) {
            stop();
        }
    }

    /** The activity trigger fired: the samples from now on carry the label. */
    public final void onThresholdReached() {
        if (state == ARMED) {
            samples.clear();
            state = COLLECTING;
        }
    }

    /** The activity trigger was removed: if it had not fired, nothing is collected. */
    public final void onTriggerReset() {
        if (state == ARMED) {
            state = IDLE;
            label = null;
        }
    }

    public final boolean isActive() {
        return state == COLLECTING;
    }

    /** One accelerometer sample, with its time in ms; the label is complete after durationMillis. */
    public final void addSample(LocationSnapshot sample, long timeMillis) {
        if (state != COLLECTING) {
            return;
        }
        if (samples.isEmpty()) {
            firstSampleTime = timeMillis;
        }
        samples.add(sample);
        if (timeMillis - firstSampleTime >= durationMillis) {
            ArrayList<LocationSnapshot> completed = new ArrayList<>(samples);
            Label completedLabel = label;
            stop();
            listener.onLabelCompleted(completed, completedLabel);
        }
    }

    /** Drops what is being collected and removes the activity trigger. */
    public final void reset() {
        stop();
    }

    private void stop() {
        boolean triggerSet = state != IDLE;
        state = IDLE;
        label = null;
        samples.clear();
        if (triggerSet) {
            callbacks.resetUpdates();
        }
    }
}
