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
        long totalMemory = availableBlocks * blockSize;
        long availableStorage = totalMemory / (1024 * 1024);

        return availableStorage;
    }

    public static long getTotalStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long totalMemory = totalBlocks * blockSize;
        long availableStorage = totalMemory / (1024 * 1024);

        return availableStorage;
    }
}
