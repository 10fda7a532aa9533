/*
 * A process-wide counter of auto-scan popup checks that logs each new count; it lives only in
 * memory, so it starts again at zero with each process.
 */
package app.core;

/**
 * Counts the auto-scan popup checks.
 */
public class ScanPopTracker {
    private static ScanPopTracker sInstance;
    private int mChecks;

    public static synchronized ScanPopTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ScanPopTracker();
        }
        return sInstance;
    }

    public synchronized void onCheck() {
        mChecks++;
        Logger.log("ScanPopTracker", "scan pop check " + mChecks);
    }
}
