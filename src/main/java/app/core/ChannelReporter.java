package app.core;

/**
 * Reports the install channel on the first launch (to the log; there is no server).
 */
public class ChannelReporter {

    public static void report(String versionName) {
        Logger.log("ChannelReporter", "first launch, version " + versionName);
    }
}
