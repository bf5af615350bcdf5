package fenronor.mobility.internal;

/**
 * The relay of the activity trigger: its one SensorConfig, which the trigger's ThresholdMonitor
 * calls, passes "threshold reached" and "reset" on to the clients.
 */
public final class ConfigHolder extends ListenerHolder<SensorConfig> {

    private final SensorConfig config = new SensorConfig() {
        @Override
        public final void onThresholdReached() {
            for (SensorConfig listener : listeners) {
                listener.onThresholdReached();
            }
        }

        @Override
        public final void reset() {
            for (SensorConfig listener : listeners) {
                listener.reset();
            }
        }
    };

    public ConfigHolder(SensorContext context) {
        super(context);
    }

    @Override
    public final SensorConfig getListener() {
        return config;
    }
}
