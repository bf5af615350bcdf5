package fenronor.pd.service.userprofile.config.poi;

/**
 * The units of a POI-period rule: a count of sessions or of hours, within a window of days,
 * weeks or months.
 */
public enum PoiPeriod {
    SESSIONS, HOURS, DAY, WEEK, MONTH;

    /** The period whose name matches the text, whatever its case; null if none does. */
    public static PoiPeriod fromString(String text) {
        for (PoiPeriod period : values()) {
            if (period.name().equalsIgnoreCase(text)) {
                return period;
            }
        }
        return null;
    }
}
