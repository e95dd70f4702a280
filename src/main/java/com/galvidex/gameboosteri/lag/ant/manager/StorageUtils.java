/*
 * Measures the data partition with StatFs through the deprecated int getters, and returns free and
 * total space in whole megabytes.
 */
package com.galvidex.gameboosteri.lag.ant.manager;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

@SuppressWarnings("deprecation")
public class StorageUtils {

    public static long getAvailableStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are longs, so the product cannot overflow int: 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes, which truncates to 3906 MB.
        long availableBytes = availableBlocks * blockSize;

        return availableBytes / (1024 * 1024);
    }

    public static long getTotalStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Counts all blocks on the partition, while getAvailableStorage counts only the blocks
        // available to apps.
        long totalBlocks = stat.getBlockCount();
        long totalBytes = totalBlocks * blockSize;

        return totalBytes / (1024 * 1024);
    }
}
