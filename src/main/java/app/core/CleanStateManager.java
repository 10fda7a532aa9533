package app.core;

import com.ixvidex.security.mgr.ScanManager;

/**
 * Whether the last scan found junk that has not been cleaned since: the junk files ScanManager
 * keeps from that scan.
 */
public class CleanStateManager {
    private static CleanStateManager sInstance;

    public static synchronized CleanStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new CleanStateManager();
        }
        return sInstance;
    }

    public boolean hasScannedJunk() {
        return ScanManager.getInstance().getJunkSize() > 0;
    }
}
