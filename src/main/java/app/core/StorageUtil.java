/*
 * Each size multiplies a block count by the block size, e.g. 1000 blocks of 4096 bytes give
 * 4096000 bytes.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes in bytes of a partition (StatFs); without a path, the internal data partition.
 */
public class StorageUtil {

    private static String dataPath() {
        return Environment.getDataDirectory().getPath();
    }

    public static long getTotalSize(String path) {
        StatFs stat = new StatFs(path);
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * Available blocks are those an app may use; the free blocks counted in getFreeSize also
     * include reserved ones, so that figure can be larger.
     */
    public static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalSize() {
        return getTotalSize(dataPath());
    }

    /**
     * The context is not used.
     */
    public static long getAvailableSize(Context context) {
        return getAvailableSize(dataPath());
    }

    /**
     * Returns the same value as getTotalSize().
     */
    public static long getInternalSize() {
        return getTotalSize(dataPath());
    }

    public static long getFreeSize(Context context) {
        StatFs stat = new StatFs(dataPath());
        return stat.getFreeBlocksLong() * stat.getBlockSizeLong();
    }
}
