package app.core;

import android.util.Log;

/**
 * The app's logger: one per tag from LoggerFactory, and a static form for one-off lines.
 */
public class Logger {
    private final String mTag;

    Logger(String tag) {
        mTag = tag;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(mTag, Log.DEBUG);
    }

    public void debug(String msg) {
        Log.d(mTag, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(mTag, String.valueOf(msg));
    }

    public void warn(String msg, Throwable e) {
        Log.w(mTag, msg, e);
    }
}
