package fenronor.mobility.internal;

/**
 * The labeling's client of the activity trigger: passes the trigger's firing and its reset on to the
 * accelerometer labeling.
 */
public final class LabelingManager$5 implements SensorConfig {
    private final LabelingManager manager;

    public LabelingManager$5(LabelingManager manager) {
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
