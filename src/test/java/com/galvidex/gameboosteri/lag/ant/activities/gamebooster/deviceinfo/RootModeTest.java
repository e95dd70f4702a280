/*
 * Exercises the root boost modes: the mode buttons on GameBoosterActivity, the mode stored in
 * ModePrefs, BoosterService, the mode notification with its Stop action, and the boot receiver.
 * Results are read from three places. The first is the number ModePrefs returns (0 no boost, 1
 * high, 2 ultra). The second is the shell commands appended to SU_LOG, and the third is the
 * notification posted with id 1. Each test removes the log and the answer file first, so root is
 * granted unless a test writes its own answer.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.BoosterService;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.DisableModeHelperActivity;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.ModeNotifier;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.ModePrefs;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.OnBootBroadcast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Runs against the rooted-device stand-in, stubs/bin/su, which the build puts first on PATH: it
 * logs each command to SU_LOG and answers "su -c id" as SU_ANSWER says.
 */
@RunWith(RobolectricTestRunner.class)
public class RootModeTest {

    /**
     * Both paths come from environment variables and are read once, when the class loads.
     */
    private static final Path SU_LOG = Paths.get(System.getenv("SU_LOG"));
    private static final Path SU_ANSWER = Paths.get(System.getenv("SU_ANSWER"));

    /**
     * JUnit creates a new instance for each test, so these fields are taken fresh every time.
     */
    private final Application context = TestApps.context();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ModePrefs modePrefs = new ModePrefs(context);

    @Before
    public void setUp() throws IOException {
        TestApps.resetStatics();
        Files.deleteIfExists(SU_LOG);
        // With no answer file the su grants root, which choosingModesAppliesThemThroughRoot
        // depends on.
        Files.deleteIfExists(SU_ANSWER);
    }

    @After
    public void tearDown() throws IOException {
        // Only the answer is removed here; the log stays until the next setUp deletes it.
        Files.deleteIfExists(SU_ANSWER);
    }

    private static String suLog() throws IOException {
        // A missing log reads as an empty string, which is what a test that sent no command
        // compares against.
        return Files.exists(SU_LOG) ? new String(Files.readAllBytes(SU_LOG), StandardCharsets.UTF_8) : "";
    }

    private GameBoosterActivity mainScreen() {
        TestApps.passWelcome();
        return Robolectric.buildActivity(GameBoosterActivity.class).setup().get();
    }

    private void choose(GameBoosterActivity main, int button) {
        // After the click the main looper is moved 2600 ms, 100 ms past the lock, so the click in
        // the next choose call is not ignored.
        main.findViewById(button).performClick();
        // The buttons unlock 2.5 s after a click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }

    @Test
    public void choosingModesAppliesThemThroughRoot() throws IOException {
        GameBoosterActivity main = mainScreen();

        choose(main, R.id.button_ultra_mode);
        assertEquals(2, modePrefs.getMode());
        // $c is the per-CPU cpufreq directory the shell loop walks; ultra sets the performance
        // governor and raises each minimum frequency to the maximum.
        assertTrue(suLog().contains("echo performance > $c/scaling_governor; cat $c/cpuinfo_max_freq > $c/scaling_min_freq"));
        assertEquals(TestApps.component(BoosterService.class), shadowOf(context).getNextStartedService().getComponent());
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Ultra boost", shadowOf(notification).getContentText().toString());
        assertEquals("Stop", notification.actions[0].title.toString());
        assertEquals(DisableModeHelperActivity.class.getName(),
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());

        choose(main, R.id.button_high_mode);
        assertEquals(1, modePrefs.getMode());
        assertEquals("High boost", shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());

        // Choosing the active mode again only shows a toast; the log is captured first to show
        // that no command was sent.
        String logBefore = suLog();
        choose(main, R.id.button_high_mode);
        assertEquals("This mode is already active", ShadowToast.getTextOfLatestToast());
        assertEquals(logBefore, suLog());

        choose(main, R.id.button_no_mode);
        assertEquals(0, modePrefs.getMode());
        // No boost restores the interactive governor and the minimum frequency, and removes the
        // notification.
        assertTrue(suLog().contains("echo interactive > $c/scaling_governor; cat $c/cpuinfo_min_freq > $c/scaling_min_freq"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        choose(main, R.id.button_no_mode);
        assertEquals("Boost is already disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRootChangesNothing() throws IOException {
        // With deny the su refuses root, and the mode, log, services and notifications all stay as
        // they were.
        Files.write(SU_ANSWER, "deny".getBytes(StandardCharsets.UTF_8));
        GameBoosterActivity main = mainScreen();

        choose(main, R.id.button_ultra_mode);

        assertEquals(0, modePrefs.getMode());
        assertEquals("", suLog());
        assertNull(shadowOf(context).getNextStartedService());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void labelFollowsTheStoredModeAndHelpExplainsIt() {
        GameBoosterActivity main = mainScreen();
        TextView label = main.findViewById(R.id.current_mod_textview);
        TestApps.waitUntil(() -> label.getText().toString().equals("Active mode: No boost"));

        // The mode is changed in storage only, with no click, so the label must follow ModePrefs
        // itself.
        modePrefs.setMode(1);
        TestApps.waitUntil(() -> label.getText().toString().equals("Active mode: High boost"));

        main.findViewById(R.id.button_ultra_mode_help).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.ultra_mode_help), dialog.getContentView().getText().toString());
    }

    @Test
    public void boosterServiceReappliesTheModeUntilItIsOff() throws IOException {
        // Mode 2 is stored before the service is created, so the service's first pass applies
        // ultra.
        modePrefs.setMode(2);
        BoosterService service = Robolectric.buildService(BoosterService.class).create().get();
        // Two log lines show the mode was applied more than once; a read error counts as not yet,
        // so the wait keeps polling.
        TestApps.waitUntil(() -> {
            try {
                return suLog().split("\n").length >= 2;
            } catch (IOException e) {
                return false;
            }
        });
        assertTrue(suLog().startsWith("for c in /sys/devices/system/cpu/cpu[0-9]*/cpufreq; do echo performance"));

        // Storing mode 0 is the only signal given; the service has to notice it and stop itself.
        modePrefs.setMode(0);
        TestApps.waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopActionAndBootTurnTheModeOff() throws IOException {
        modePrefs.setMode(2);
        // The Stop flow is entered by building the activity directly, the same activity the
        // notification's action targets.
        new ModeNotifier(context).updateNotification(2);

        DisableModeHelperActivity stop = Robolectric.buildActivity(DisableModeHelperActivity.class).setup().get();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(0, modePrefs.getMode());
        assertTrue(suLog().contains("echo interactive"));
        assertTrue(stop.isFinishing());

        modePrefs.setMode(1);
        // Mode 1 is stored first so the boot receiver has a mode to clear.
        new OnBootBroadcast().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, modePrefs.getMode());
        assertFalse(suLog().isEmpty());
    }
}
