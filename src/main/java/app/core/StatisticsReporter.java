/*
 * Each method writes one fixed event name, plus its argument where it takes one, to Logger under a
 * shared tag; nothing is counted, batched or sent.
 */
package app.core;

/**
 * Reports of the home screen, drawer and scan. There is no statistics server here: reports go to
 * the log.
 */
public class StatisticsReporter {
    private static final String TAG = "StatisticsReporter";

    /**
     * Logs the data as given, after the word report.
     */
    public static void report(String data) {
        Logger.log(TAG, "report " + data);
    }

    public static void reportHomeShow() {
        Logger.log(TAG, "home_show");
    }

    /**
     * The argument is appended as is, so a null argument prints as the word null.
     */
    public static void reportHomeState(String state) {
        Logger.log(TAG, "home_state " + state);
    }

    public static void reportCardClick(String card) {
        Logger.log(TAG, "card_click " + card);
    }

    public static void reportFeatureClick(String feature) {
        Logger.log(TAG, "feature_click " + feature);
    }

    public static void reportNavigateClick(String item) {
        Logger.log(TAG, "navigate_click " + item);
    }

    public static void reportScreenAd() {
        Logger.log(TAG, "screen_ad");
    }

    public static void reportAppLockTipShow(String value) {
        Logger.log(TAG, "app_lock_tip_show " + value);
    }

    public static void reportAppLockTipResult(String value) {
        Logger.log(TAG, "app_lock_tip_result " + value);
    }

    public static void reportStopClick() {
        Logger.log(TAG, "scan_stop_click");
    }

    public static void reportStopConfirm() {
        Logger.log(TAG, "scan_stop_confirm");
    }
}
