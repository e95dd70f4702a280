/*
 * Restores background work after boot. On Android O and later it resets the stored package-change
 * sequence and schedules the install scan job. It then reads the saved service flags and restarts
 * AutoBoostService if that service was marked active.
 */
package com.galvidex.gameboosteri.lag.ant.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.scheduling.InstallScanScheduler;
import com.galvidex.gameboosteri.lag.ant.manager.service.AutoBoostService;
import com.galvidex.gameboosteri.lag.ant.manager.service.ForegroundServiceController;

public class OnBootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Package-change sequence numbers start again at 0 after a boot.
            PrefsHelper.saveInt(PreferenceKeys.changedPackagesKey, 0);
            InstallScanScheduler.scheduleJob(context);
        }

        ForegroundServiceController.initPrefs(context);

        boolean BOOT_SERVICE_ACTIVE = ForegroundServiceController.getPref("SERVICE_ACTIVE", false);
        boolean BOOT_WATCHER_ACTIVE = ForegroundServiceController.getPref("WATCHER_ACTIVE", false);
        // All three flags default to false, so with no saved state nothing is restarted.
        boolean BOOT_SERVICE_NOTIFICATION_ACTIVE = ForegroundServiceController.getPref(
                "FOREGROUND_SERVICE_NOTIFICATION_STATUS", false);

        if (BOOT_SERVICE_ACTIVE) {
            Intent startServiceIntent = new Intent(context, AutoBoostService.class);
            // From Android O, starting a service from the background needs startForegroundService,
            // and the service must then call startForeground soon after; older versions use plain
            // startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(startServiceIntent);
            } else {
                context.startService(startServiceIntent);
            }
            ForegroundServiceController.scheduleServiceStarter(context);
        }
    }
}
