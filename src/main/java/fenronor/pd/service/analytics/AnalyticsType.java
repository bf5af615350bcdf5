package fenronor.pd.service.analytics;

/**
 * How an analytics parameter counts: occurrences, or whether it happened at all.
 */
public enum AnalyticsType {
    COUNTER, FLAG
}
