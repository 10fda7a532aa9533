package app.core;

/**
 * Whether the last scan found junk that has not been cleaned since.
 */
public class CleanStateManager {
    private static final String JUNK_SIZE = "SCANNED_JUNK_SIZE";
    private static CleanStateManager sInstance;

    public static synchronized CleanStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new CleanStateManager();
        }
        return sInstance;
    }

    /** Called by the scan when it has measured the junk. */
    public void setScannedJunk(long size) {
        AppPreferences.getInstance().putLong(JUNK_SIZE, size);
    }

    /** Called by the junk cleaner when it has cleaned. */
    public void setJunkCleaned() {
        AppPreferences.getInstance().putLong(JUNK_SIZE, 0L);
    }

    public boolean hasScannedJunk() {
        return AppPreferences.getInstance().getLong(JUNK_SIZE, 0L) > 0;
    }
}
