/*
 * Reads system memory figures through ActivityManager.MemoryInfo, and both methods return 0 for a
 * null context. The two results use different units: the total is in bytes and the available
 * figure is in megabytes.
 */
package com.galvidex.gameboosteri.lag.ant.manager;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class MemoryUtils {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        long totalMemory = 0;
        if (context != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memInfo);
            // totalMem stays in bytes, unlike the value from getAvailableMemory.
            totalMemory = memInfo.totalMem;
        }
        return totalMemory;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getAvailableMemory(Context context) {
        long availableMemory = 0;
        if (context != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
            // Dividing by 1024 twice truncates: 1,610,612,736 bytes gives 1536, and anything under
            // one megabyte gives 0.
            availableMemory = memInfo.availMem / 1024 / 1024;
        }
        return availableMemory;
    }

}
