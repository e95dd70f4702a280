/*
 * Robolectric tests of auto boost: starting the service through ForegroundServiceController,
 * restarting it and scheduling the install scan on boot, boosting a game once when it comes to the
 * foreground, and the welcome card that asks for usage access. The KillRecordingActivityManager
 * shadow collects killed package names in a static list that setUp clears together with the app's
 * statics. Foreground changes are simulated with usage events, and the tests wait until
 * AutoBoostService.lastForegroundPackage shows the package. starterTarget reads which class the
 * next scheduled alarm would start.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.KillRecordingActivityManager;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome.WelcomePermissionActivity;
import com.galvidex.gameboosteri.lag.ant.boost.BoostComplateActivity;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.receiver.OnBootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The custom shadow replaces Robolectric's ActivityManager shadow, so kills are recorded in
 * KillRecordingActivityManager.killed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KillRecordingActivityManager.class)
public class AutoBoostTest {

    private final Application context = TestApps.context();

    @Before
    public void setUp() {
        TestApps.resetStatics();
        // killed is static and outlives each test, so it is emptied before each one.
        KillRecordingActivityManager.killed.clear();
    }

    /**
     * Follows the next scheduled alarm's PendingIntent to its saved intent and returns the class
     * name of its component; when no alarm is scheduled, getNextScheduledAlarm gives null and this
     * fails with a NullPointerException rather than an assertion.
     */
    private String starterTarget() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void startingAutoBoostStartsTheServiceAndItsStarter() {
        ForegroundServiceController.start(context);

        // The preferences are loaded before getPref is used; because the default is false, the
        // assertion passes only if start stored SERVICE_ACTIVE as true.
        ForegroundServiceController.initPrefs(context);
        assertTrue(ForegroundServiceController.getPref("SERVICE_ACTIVE", false));
        assertEquals(TestApps.component(AutoBoostService.class), shadowOf(context).getNextStartedService().getComponent());
        // Starting also schedules an alarm aimed at OnBootReceiver.
        assertEquals(OnBootReceiver.class.getName(), starterTarget());
    }

    @Test
    public void bootRestartsTheActiveServiceAndSchedulesTheInstallScan() {
        // On a boot while the service is not active, no service is started, but the install scan
        // is scheduled as job id 0.
        new OnBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(context).getNextStartedService());
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(InstallScanJobService.class.getName(), jobScheduler.getPendingJob(0).getService().getClassName());

        ForegroundServiceController.start(context);
        // Clears the service start made by start(), so the next check sees only the one made by
        // the boot receiver.
        shadowOf(context).clearStartedServices();
        new OnBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(TestApps.component(AutoBoostService.class), shadowOf(context).getNextStartedService().getComponent());
        assertEquals(OnBootReceiver.class.getName(), starterTarget());
    }

    /**
     * Adds a MOVE_TO_FOREGROUND event 100 ms in the past and waits until the running service has
     * picked it up; the service must already be created, as it is at the start of the boost test,
     * or this waits until waitUntil gives up.
     */
    private void toForeground(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addEvent(packageName, System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        TestApps.waitUntil(() -> packageName.equals(AutoBoostService.lastForegroundPackage));
    }

    @Test
    public void gameComingToTheForegroundIsBoostedOnce() {
        TestApps.grantUsageAccess(true);
        PrefsHelper.saveBoolean(PreferenceKeys.autoOptKey, true);
        TestApps.install("com.example.racer", "Racer", false, true);
        TestApps.install("com.example.chat", "Chat", false, true);
        // refreshGames follows addGame so the game list the service reads includes racer.
        GameBooster.getInstance().addGame("Racer", "com.example.racer");
        GameBooster.getInstance().refreshGames();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Three running processes: a plain app, the game and this app; only the plain app is
        // expected to be killed.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("chat", 11, new String[]{"com.example.chat"}),
                new ActivityManager.RunningAppProcessInfo("racer", 12, new String[]{"com.example.racer"}),
                new ActivityManager.RunningAppProcessInfo("self", 13, new String[]{context.getPackageName()})));
        // Creating the service begins the foreground polling that toForeground waits on.
        Robolectric.buildService(AutoBoostService.class).create();

        toForeground("com.example.chat");
        // A non-game coming to the foreground opens no dialog.
        assertNull(shadowOf(context).getNextStartedActivity());

        toForeground("com.example.racer");
        Intent dialog = shadowOf(context).getNextStartedActivity();
        assertEquals(TestApps.component(BoostComplateActivity.class), dialog.getComponent());
        // The dialog is started from a service context, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Collections.singletonList("com.example.chat"), KillRecordingActivityManager.killed);
        // The boosted game's package is saved under backgroundAppKey for the dialog to use.
        assertEquals("com.example.racer", PrefsHelper.loadString(PreferenceKeys.backgroundAppKey, "NONE"));

        // The same game staying in front is not boosted again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(shadowOf(context).getNextStartedActivity());

        // The activity is built with the service's own intent, and setup() drives it through
        // create, start and resume.
        BoostComplateActivity complete = Robolectric.buildActivity(BoostComplateActivity.class, dialog).setup().get();
        TextView title = complete.getFragmentManager().findFragmentByTag("Bok").getView().findViewById(R.id.game_title);
        assertEquals("Racer", title.getText().toString());
        // The default "x" shows that "NONE" was actually written back once the dialog had shown
        // the game.
        assertEquals("NONE", PrefsHelper.loadString(PreferenceKeys.backgroundAppKey, "x"));

        RatingBar ratingBar = complete.getFragmentManager().findFragmentByTag("Bok").getView().findViewById(R.id.ratingBar);
        // The dialog is wide enough for all five stars.
        assertEquals(0, ratingBar.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL);
        ratingBar.setRating(1);
        // A low rating of 1 starts an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(complete).getNextStartedActivity().getAction());
        ratingBar.setRating(4);
        // A high rating of 4 opens the app's store page instead.
        assertEquals("market://details?id=com.galvidex.gameboosteri.lag.ant", shadowOf(complete).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutUsageAccessTheWelcomeCardAsksForIt() {
        // Usage access is denied, so turning on auto boost must send the user to settings instead.
        TestApps.grantUsageAccess(false);
        WelcomePermissionActivity welcome = Robolectric.buildActivity(WelcomePermissionActivity.class).setup().get();

        welcome.findViewById(R.id.autoboost_check_card).performClick();

        assertFalse(((CheckBox) welcome.findViewById(R.id.autoboost_check)).isChecked());
        // The default true shows that false was actually stored.
        assertFalse(PrefsHelper.loadBoolean(PreferenceKeys.autoOptKey, true));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(context).getNextStartedActivity().getAction());
        // A toast explains the request alongside the settings screen.
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
