/*
 * Opens system settings so the user can grant usage access. It does nothing when
 * ForegroundServiceController reports that access is already held.
 */
package com.galvidex.gameboosteri.lag.ant.manager;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galvidex.gameboosteri.lag.ant.manager.service.ForegroundServiceController;

public class UsageAccessHelper {
    /**
     * Kullanım erişim yetkisini verebilmesi için ayarlar menüsünü açar
     */
    public static void openUsageAccessSettings(Context context) {
        if (!ForegroundServiceController.hasUsageAccess(context)) {
            Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // The context may not be an activity, so the launch needs its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(i);
            } catch (Exception e) {
                // This fallback runs when the usage access screen cannot be launched; it is not
                // guarded, so an exception here reaches the caller and the toast is skipped.
                Intent in = new Intent(Settings.ACTION_SETTINGS);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
            // The toast is shown after either launch path succeeds, so it appears on top of
            // whichever settings screen opened.
            ToastHelper.showRequestAccessibilityToast(context);
        }
    }
}
