package fenronor.mobility.internal;

/**
 * One event of the user's calendar: when it starts and its title.
 */
public final class CalendarEvent {
    long eventTime;
    String title;
}
