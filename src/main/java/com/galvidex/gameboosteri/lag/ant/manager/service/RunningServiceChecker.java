/*
 * Reports whether any entry in the ActivityManager's running-service list has exactly the given
 * class name, comparing only the class name and not the package.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RunningServiceChecker {
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on how many entries come back.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
