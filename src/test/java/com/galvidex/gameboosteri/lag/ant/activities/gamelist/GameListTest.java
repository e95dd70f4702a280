/*
 * Tests the Games tab of GameBoosterActivity against a game scan started over a temporary folder
 * that reports three packages. A package appears in the grid only once it is installed. The grid
 * therefore holds two games after the first scan and three after a swipe refresh that follows a
 * later install. Stored games come before those the scan finds, and a click starts BoostActivity
 * while the main screen stays open.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;
import com.galvidex.gameboosteri.lag.ant.boost.BoostActivity;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    /**
     * Gives startGameScan a fresh directory for each test, which JUnit removes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameScanServer server;

    @Before
    public void setUp() throws Exception {
        TestApps.resetStatics();
        TestApps.passWelcome();
        // Each string pairs a package name with the word game; com.example.puzzle is listed but is
        // not installed until the refresh step.
        server = TestApps.startGameScan(folder, "com.example.racer game", "com.example.puzzle game",
                "com.example.stored game");
    }

    @After
    public void tearDown() {
        // Stops the scan server so it does not outlive the test.
        server.stop();
    }

    private static String labelAt(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.game_label)).getText().toString();
    }

    private static boolean swipeEnabled(GameBoosterActivity main) {
        return main.findViewById(R.id.swipe_refresh_layout).isEnabled();
    }

    @Test
    public void listShowsStoredGamesAndTheScansProgressAndResult() throws Exception {
        TestApps.install("com.example.stored", "Stored", false, true);
        GameBooster.getInstance().addGame("Stored", "com.example.stored");
        GameBooster.getInstance().refreshGames();
        TestApps.install("com.example.racer", "Racer", false, true);

        GameBoosterActivity main = Robolectric.buildActivity(GameBoosterActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.fragment_gamelist_recyclerview);
        View progress = main.findViewById(R.id.progress_layout_folder);

        // A found game reaches the grid while the scan goes on; the scan's end hides the progress.
        TestApps.waitUntil(() -> progress.getVisibility() == View.GONE && grid.getAdapter().getItemCount() == 2);
        // Gathers the actions of the broadcasts the application sent, to show the scan reported
        // its start, its progress, its stop and a change to the game list.
        List<String> actions = new ArrayList<>();
        for (Intent broadcast : shadowOf(TestApps.context()).getBroadcastIntents()) {
            actions.add(broadcast.getAction());
        }
        assertTrue(actions.containsAll(Arrays.asList("ACTION_SCAN_STARTED", "ACTION_GAME_SCAN_PERCENTAGE_UPDATED",
                "ACTION_GAME_SCAN_STOPPED", "GAME_ADDED_OR_REMOVED")));
        // Once the scan is over, the grid is visible and swipe-to-refresh is enabled.
        assertTrue(grid.getVisibility() == View.VISIBLE && swipeEnabled(main));
        assertTrue(((TextView) main.findViewById(R.id.progress_text_folder)).getText().toString().startsWith("%"));
        TestApps.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Stored sits at 0 because it was stored before the screen opened; Racer was added by the
        // scan.
        assertEquals("Stored", labelAt(grid, 0));
        assertEquals("Racer", labelAt(grid, 1));

        // Swipe to refresh scans again and shows a game installed since.
        TestApps.install("com.example.puzzle", "Puzzle", false, true);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and its onRefresh is called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner is already cleared when onRefresh returns; the rescanned result arrives
        // later, so the count is polled.
        assertFalse(swipe.isRefreshing());
        TestApps.waitUntil(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void clickOnAGameBoostsIt() {
        TestApps.install("com.example.racer", "Racer", false, true);
        // The game is stored and refreshed before the screen is built, so it sits at position 0.
        GameBooster.getInstance().addGame("Racer", "com.example.racer");
        GameBooster.getInstance().refreshGames();
        GameBoosterActivity main = Robolectric.buildActivity(GameBoosterActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.fragment_gamelist_recyclerview);
        TestApps.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TestApps.component(BoostActivity.class), started.getComponent());
        assertEquals("com.example.racer", PreferenceKeys.boostTarget);
        // Started from the main list, the flag is stored as true and the main screen stays open,
        // the opposite of the game folder.
        assertTrue(PrefsHelper.loadBoolean("STARTED_FROM_GAMEBOOSTER", false));
        assertFalse(main.isFinishing());
    }
}
