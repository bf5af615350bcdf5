package fenronor.mobility.internal;

/**
 * The labeling's client of the activity trigger: passes the trigger's firing and its reset on to the
 * accelerometer labeling.
 */
public final class LabelingTriggerClient implements SensorConfig {
    private final LabelingManager manager;

    public LabelingTriggerClient(LabelingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onThresholdReached() {
        this.manager.accelerometerLabeling.onThresholdReached();
    }

    @Override
    public final void reset() {
        this.manager.accelerometerLabeling.onTriggerReset();
    }
}
