package com.galvidex.gameboosteri.lag.ant.manager.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.receiver.InstallGameControlReceiver;
import com.galvidex.gameboosteri.lag.ant.manager.service.InstallScanJobService;
import com.galvidex.gameboosteri.lag.ant.storage.ListStore;
import com.sun.net.httpserver.HttpServer;

import gamescan.GameScanServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GameScanTest {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards; it is handed to
     * startGameScan.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set to null by the failure test after it stops this server, so tearDown does not stop it a
     * second time.
     */
    private GameScanServer server;

    @Before
    public void setUp() throws Exception {
        TestApps.resetStatics();
        TestApps.passWelcome();
        // The app's own package is listed as "app", so it ends up among the non-games, as the
        // first test expects.
        server = TestApps.startGameScan(folder,
                "com.galvidex.gameboosteri.lag.ant app",
                "com.example.racer game",
                "com.example.systemgame game",
                "com.example.newgame game",
                "com.example.known game",
                "com.example.notes app");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns the package names sorted, so list assertions do not depend on the order in which the
     * store returns entries; an empty input gives an empty list.
     */
    private static List<String> packages(List<AppEntry> entries) {
        List<String> names = new ArrayList<>();
        for (AppEntry entry : entries) {
            names.add(entry.packageName);
        }
        Collections.sort(names);
        return names;
    }

    private static void scan() {
        GameScanTask task = new GameScanTask(TestApps.context(), false);
        task.execute();
        // execute() runs in the background, so this polls until the task reports FINISHED; only
        // then do the assertions see the stored results.
        TestApps.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void scanSortsUserAppsIntoGamesAndNonGames() {
        TestApps.install("com.example.racer", "Racer", false, true);
        TestApps.install("com.example.notes", "Notes", false, true);
        // The third argument is true only for this package, and it ends up in neither list below
        // even though the server classes it as a game.
        TestApps.install("com.example.systemgame", "System game", true, true);
        TestApps.install("com.example.known", "Known", false, true);
        // Marking the package as a non-game in advance wins over the server's "game" answer: it is
        // expected among the auto-kill apps, not the games.
        GameBooster.getInstance().addNonGame("com.example.known");

        scan();

        assertEquals(Collections.singletonList("com.example.racer"), packages(GameBooster.getInstance().getGames()));
        // Sorted result: the pre-marked package, the app the server calls "app", and the app's own
        // package.
        assertEquals(Arrays.asList("com.example.known", "com.example.notes", "com.galvidex.gameboosteri.lag.ant"),
                packages(GameBooster.getInstance().getAutoKillApps()));

        // Known entries are skipped on the next scan, so nothing is stored twice.
        scan();
        // The counts match the sizes after the first scan (one game, three non-games), which shows
        // the second scan added no duplicates.
        assertEquals(1, GameBooster.getInstance().getOptimizeAppCount());
        assertEquals(3, GameBooster.getInstance().getAutoKillAppCount());
    }

    @Test
    public void installedGameIsRecordedAsNewAndNotified() {
        TestApps.install("com.example.newgame", "New Game", false, true);

        // The system delivers PACKAGE_ADDED to the manifest's receiver.
        new InstallGameControlReceiver().onReceive(TestApps.context(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newgame")));

        // The broadcast is handled asynchronously, so the notification is awaited rather than read
        // at once.
        NotificationManager notificationManager = (NotificationManager) TestApps.context().getSystemService(Context.NOTIFICATION_SERVICE);
        TestApps.waitUntil(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());
        // The install notification is looked up by id 1.
        Notification notification = shadowOf(notificationManager).getNotification(1);
        assertEquals("Game Booster", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("New Game runs 3 times faster"));
        // The games list is filled asynchronously as well, so it is awaited separately from the
        // notification.
        TestApps.waitUntil(() -> GameBooster.getInstance().getGames().size() == 1);
        assertEquals("com.example.newgame", GameBooster.getInstance().getGames().get(0).packageName);
        // A new ListStore reads the persisted lists, so this checks what was stored rather than
        // the singleton's memory.
        ListStore store = new ListStore();
        store.init(TestApps.context());
        assertEquals(Collections.singletonList("com.example.newgame"), packages(store.getNewGames()));
    }

    @Test
    public void noScanBeforeTheWelcomeScreenIsPassed() {
        TestApps.install("com.example.racer", "Racer", false, true);
        // With privacyCheckKey saved as true, the scan must store nothing, even though the server
        // would class racer as a game.
        PrefsHelper.saveBoolean(PreferenceKeys.privacyCheckKey, true);

        scan();

        assertTrue(GameBooster.getInstance().getGames().isEmpty());
        assertEquals(0, GameBooster.getInstance().getAutoKillAppCount());
    }

    @Test
    public void serverErrorsSkipThePackageAndOtherErrorsEndTheScan() throws Exception {
        // The shared server is stopped first so that its port is free for the replacement below.
        server.stop();
        server = null;
        final AtomicInteger status = new AtomicInteger(503);
        final AtomicInteger asked = new AtomicInteger();
        // A backlog of 0 lets the system choose its default.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        failing.createContext("/scanws/isGame/", exchange -> {
            // Requests for the app's own package get 200 and are not counted, so asked counts only
            // racer and notes.
            boolean self = exchange.getRequestURI().getPath().endsWith("/com.galvidex.gameboosteri.lag.ant");
            if (!self) {
                asked.incrementAndGet();
            }
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(self ? 200 : status.get(), -1);
            exchange.close();
        });
        failing.start();
        try {
            TestApps.install("com.example.racer", "Racer", false, true);
            TestApps.install("com.example.notes", "Notes", false, true);

            scan();
            // With 503 both packages are asked: the server error skips one package and the scan
            // goes on to the next.
            assertEquals(2, asked.get());

            status.set(404);
            asked.set(0);
            scan();
            // With 404 only one package is asked: this error ends the scan after the first
            // request, and no game is stored.
            assertEquals(1, asked.get());
            assertTrue(GameBooster.getInstance().getGames().isEmpty());
        } finally {
            // Stopping with delay 0 frees the port at once; the finally block does this even when
            // an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void installJobAddsChangedPackagesAndScans() throws Exception {
        TestApps.install("com.example.changed", "Changed", false, true);
        TestApps.install("com.example.notes", "Notes", false, true);
        // Records the package in the shadow package manager's changed-packages list under sequence
        // number 0; notes is installed but not marked changed.
        shadowOf(TestApps.context().getPackageManager()).addChangedPackage(0, "com.example.changed");
        InstallScanJobService service = Robolectric.buildService(InstallScanJobService.class).create().get();

        service.onStartJob(newJobParameters());

        // Checked right after onStartJob with no wait, so the changed package must be in the
        // optimize list by the time the call returns.
        assertEquals(Collections.singletonList("com.example.changed"), packages(GameBooster.getInstance().getOptimizeApps()));
        // The non-games arrive asynchronously, hence the wait for a count of 2.
        TestApps.waitUntil(() -> GameBooster.getInstance().getAutoKillAppCount() == 2);

        // A package already handled does not come back on the next run once it is no longer a game.
        ListStore store = new ListStore();
        store.init(TestApps.context());
        // Removes the game through a separate ListStore so that the second run finds the package
        // no longer stored as a game.
        store.removeGame("com.example.changed");
        service.onStartJob(newJobParameters());
        assertTrue(GameBooster.getInstance().getOptimizeApps().isEmpty());
    }

    /** The system hands the job its parameters; a test makes an empty one. */
    private static JobParameters newJobParameters() throws Exception {
        // allocateInstance from sun.misc.Unsafe creates a JobParameters without running any
        // constructor, so every field keeps its default of null or zero; reflection reaches Unsafe
        // without naming it in the source.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        return (JobParameters) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, JobParameters.class);
    }
}
