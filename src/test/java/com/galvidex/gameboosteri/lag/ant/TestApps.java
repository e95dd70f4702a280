/*
 * Static helpers for Robolectric tests. They install fake apps into the shadow package manager and
 * start the local game-scan server on a catalog file. They also set the welcome flag and usage
 * access that the app checks, reset the app's static fields, and pump the main looper while
 * background threads run.
 */
package com.galvidex.gameboosteri.lag.ant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;

import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.service.AutoBoostService;

import gamescan.GameScanServer;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the phone's other apps, the user's grants, and waiting for the app's background
 * work.
 */
public final class TestApps {

    private TestApps() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app on the phone; a launchable one has a launcher activity. */
    public static void install(String packageName, String label, boolean system, boolean launchable) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks a preinstalled app; a user app gets no flags.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = app;
        shadowOf(context().getPackageManager()).installPackage(info);
        // Every installed app gets a plain blue icon, so code that loads icons finds one.
        shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        if (launchable) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = packageName;
            resolve.activityInfo.name = packageName + ".Main";
            resolve.activityInfo.applicationInfo = app;
            // Registered for a launcher intent narrowed to this package, which is what a query for
            // this package's launch activity asks for.
            shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), resolve);
        }
    }

    /** Starts the game-scan service stand-in on a catalog of the given lines. */
    public static GameScanServer startGameScan(TemporaryFolder folder, String... catalogLines) throws IOException {
        // TemporaryFolder.newFile fails if catalog.txt already exists in the folder, so this can
        // be called only once per folder.
        File catalog = folder.newFile("catalog.txt");
        Files.write(catalog.toPath(), Arrays.asList(catalogLines), StandardCharsets.UTF_8);
        // The port is fixed at 8080, so only one server can run at a time and each must be
        // stopped.
        return GameScanServer.start(catalog.toPath(), 8080);
    }

    public static void passWelcome() {
        // False is the value that ScanStateChecker.isScanAllowed and GameBoosterActivity read as
        // the welcome screen having been passed.
        PrefsHelper.saveBoolean(PreferenceKeys.privacyCheckKey, false);
    }

    public static void grantUsageAccess(boolean granted) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        // Denial uses MODE_IGNORED rather than MODE_DEFAULT; hasUsageAccess reads either one as no
        // access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** The app's static state lives as long as the test JVM's sandbox: each test starts anew. */
    public static void resetStatics() {
        // Back to NONE, the value that GameBoosterActivity's boost relies on for a device-wide
        // boost.
        PreferenceKeys.boostTarget = "NONE";
        AutoBoostService.lastForegroundPackage = "";
        AutoBoostService.launchedGame = "";
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds while
     * background work goes on.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Allows 20000 ms of wall-clock time. Each round advances the looper's clock 20 ms and
        // sleeps 20 ms of real time, so there are about 500 rounds at most.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after idling, so work the looper has just run counts before the sleep.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Throws an AssertionError, which fails the calling test.
        fail("condition not reached in time");
    }

    public static ComponentName component(Class<?> cls) {
        return new ComponentName(context(), cls);
    }
}
