/*
 * Foreground service that polls once a second on a main-thread handler, asking usage stats for the
 * newest app moved to the front. A boost runs only when that app has changed, is not this app,
 * auto boost is on, and the app is in the cached game list. The boost kills other background
 * processes and shows the boost-complete screen. lastForegroundPackage makes each switch count
 * once, so staying in a game does not repeat the boost.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.boost.BoostComplateActivity;
import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;

/**
 * Watches the foreground app and boosts a game of the list when it comes to the front.
 */
public class AutoBoostService extends Service {

    /**
     * The last foreground package seen, and the game that BoostActivity launched, which a boost
     * leaves alone.
     */
    public static String lastForegroundPackage = "", launchedGame = "";

    private static final int NOTIFICATION_ID = 1245;
    private static final String CHANNEL_ID = "auto_boost_channel";
    private static final long POLL_INTERVAL = 1000;

    /**
     * Created with the service on the main thread, so the polls run there and removeCallbacks in
     * onDestroy stops them.
     */
    private final Handler handler = new Handler();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Each poll reschedules itself after its check, so a slow check pushes later polls
            // back instead of overlapping them.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_whatshot)
                .setContentTitle(getString(R.string.auto_boost_notification_title))
                .setContentText(getString(R.string.auto_boost_notification_text))
                .setOngoing(true);
        // From API 26 a notification needs a channel. Creating a channel that already exists
        // leaves it unchanged, so running this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.auto_boost_channel_name), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        // Calling startForeground right away is required after startForegroundService, which
        // ForegroundServiceController uses from API 26.
        startForeground(NOTIFICATION_ID, builder.build());
        handler.post(poll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after killing it, which runs onCreate and starts the
        // polling again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        stopForeground(true);
        super.onDestroy();
    }

    private void checkForegroundApp() {
        if (!ForegroundServiceController.hasUsageAccess(this)) {
            return;
        }
        String foreground = foregroundPackage();
        // This app's own screens, such as the boost dialog, do not count as leaving the game.
        if (foreground == null || foreground.equals(lastForegroundPackage) || foreground.equals(getPackageName())) {
            return;
        }
        // Recorded before the boost check, so a switch to a non-game also resets it, and the next
        // return to the game boosts again.
        lastForegroundPackage = foreground;
        if (PrefsHelper.loadBoolean(PreferenceKeys.autoOptKey, false) && isGame(foreground)) {
            boost(foreground);
        }
    }

    private String foregroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Looks back 10 * POLL_INTERVAL = 10000 ms. If no app came to the front in that window,
        // the result is null and the poll does nothing.
        UsageEvents events = usageStatsManager.queryEvents(now - 10 * POLL_INTERVAL, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Overwritten on each match, so the latest foreground move in the window wins.
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    private boolean isGame(String packageName) {
        // Reads the application's cached list, so games added since its last refresh are not seen.
        for (AppEntry entry : GameBooster.getInstance().getGames()) {
            if (entry.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void boost(String game) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                // Each package of a process that hosts several packages is checked on its own.
                if (!packageName.equals(game) && !packageName.equals(launchedGame) && !packageName.equals(getPackageName())) {
                    activityManager.killBackgroundProcesses(packageName);
                }
            }
        }
        PrefsHelper.saveString(PreferenceKeys.backgroundAppKey, game);
        GameEventLogger.logGameEvent(GameEventLogger.boostAutoOptimizedEvent, game);
        // NEW_TASK is needed to start an activity from a service context.
        startActivity(new Intent(this, BoostComplateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
