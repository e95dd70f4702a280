/*
 * Static helpers for the auto boost service. They check the usage access grant it needs and start
 * it, as a foreground service where required. They also record that it should run and set a
 * repeating alarm aimed at the boot receiver.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.galvidex.gameboosteri.lag.ant.manager.receiver.OnBootReceiver;

/**
 * Starts the auto boost service and keeps it running: its state lives in its own preferences,
 * which OnBootReceiver reads to restart it.
 */
public class ForegroundServiceController {

    private static final long STARTER_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Null until initPrefs or start has run, so getPref needs one of them first.
     */
    private static SharedPreferences prefs;

    /**
     * Usage access, needed to see the foreground app, exists from API 21.
     */
    public static boolean isUsageAccessRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts; MODE_DEFAULT and MODE_IGNORED both read as no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("FOREGROUND_SERVICE", Context.MODE_PRIVATE);
    }

    public static boolean getPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void start(Context context) {
        initPrefs(context);
        // The flag is written before the service starts; apply stores it to disk in the
        // background.
        prefs.edit().putBoolean("SERVICE_ACTIVE", true).apply();
        Intent serviceIntent = new Intent(context, AutoBoostService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a background start must use startForegroundService, and AutoBoostService
            // then calls startForeground.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        scheduleServiceStarter(context);
    }

    /**
     * Repeats the boot broadcast, which restarts the service while SERVICE_ACTIVE holds.
     */
    public static void scheduleServiceStarter(Context context) {
        // Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on every call, so
        // rescheduling replaces the earlier alarm instead of adding another.
        PendingIntent starter = PendingIntent.getBroadcast(context, 0,
                new Intent(context, OnBootReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + STARTER_INTERVAL, STARTER_INTERVAL, starter);
    }
}
