package fenronor.pd.service.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's analytics parameters: steps seen while driving is detected, and the step alerts.
 */
public enum FenronorServiceAnalyticsParams {
    STEPS_DETECTED(AnalyticsType.COUNTER),
    STEPS_IN_TRIP(AnalyticsType.FLAG),
    MANY_STEPS_IN_TRIP(AnalyticsType.FLAG),
    MANY_STEPS(AnalyticsType.FLAG);

    public final AnalyticsType type;
    public final String key = name();
    public final Map<String, Integer> counts = new HashMap<>();
    public final Map<String, Boolean> flags = new HashMap<>();

    FenronorServiceAnalyticsParams(AnalyticsType type) {
        this.type = type;
        counts.put(key, 0);
        flags.put(key, false);
    }
}
