package app.core;

/**
 * Usage events of the notification cleaner; written to the log (no analytics service here).
 */
public class EventTracker {
    public static void track(String event, String value, Long extra) {
        Logger.log("EventTracker", event + (value != null ? " " + value : ""));
    }
}
