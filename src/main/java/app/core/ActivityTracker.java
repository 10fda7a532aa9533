/*
 * Logs screen usage events through one lazily created tracker: each tracking method ends in one of
 * the three trackEvent overloads, which call Logger.log with the tag ActivityTracker. Valued
 * events are written as event=value, so trackCreate("Main") logs create=Main and
 * trackClick("scan", 3) logs scan=3. The other methods are aliases that only pass on the event
 * name and value.
 */
package app.core;

/**
 * Usage events of the screens. There is no analytics server here: events go to the log.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";
    private static ActivityTracker sInstance;

    public static synchronized ActivityTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTracker();
        }
        return sInstance;
    }

    public void trackEvent(String event) {
        Logger.log(TAG, event);
    }

    public void trackEvent(String event, int value) {
        Logger.log(TAG, event + "=" + value);
    }

    public void trackEvent(String event, String value) {
        Logger.log(TAG, event + "=" + value);
    }

    public void trackClick(String event, int value) {
        trackEvent(event, value);
    }

    public void trackCreate(String screen) {
        trackEvent("create", screen);
    }

    public void trackStop(String screen) {
        trackEvent("stop", screen);
    }

    public void logEvent(String event) {
        trackEvent(event);
    }

    public void logEventValue(String event, int value) {
        trackEvent(event, value);
    }

    public void record(String event) {
        trackEvent(event);
    }

    public void track(String event) {
        trackEvent(event);
    }

    public void track(String event, String value) {
        trackEvent(event, value);
    }
}
