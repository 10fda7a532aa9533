/*
 * Caches the data partition's total and available sizes from StorageUtil. Both read 0 until
 * refresh() runs and keep the values of the last refresh after that.
 */
package app.core;

import android.content.Context;

/**
 * The data partition's figures, read again on refresh().
 */
public class StorageManager {
    private static StorageManager sInstance;
    private long mTotal;
    private long mAvailable;

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static synchronized StorageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StorageManager();
        }
        return sInstance;
    }

    public void refresh() {
        mTotal = StorageUtil.getTotalSize();
        mAvailable = StorageUtil.getAvailableSize(DensityUtils.getAppContext());
    }

    public long getTotal() {
        return mTotal;
    }

    public long getAvailable() {
        return mAvailable;
    }
}
