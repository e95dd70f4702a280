/*
 * Covers the game folder. The quick-settings tile opens GameFolderActivity, and the folder lists
 * the games stored in GameBooster and boosts one on click. Unlike the main game list, a click from
 * the folder stores STARTED_FROM_GAMEBOOSTER as false and closes the folder.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.boost.BoostActivity;
import com.galvidex.gameboosteri.lag.ant.manager.QuickSetting;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameFolderTest {

    @Before
    public void setUp() {
        TestApps.resetStatics();
    }

    @Test
    public void tileOpensTheFolder() {
        // The tile service is only created, and onClick is called on it directly.
        QuickSetting tile = Robolectric.buildService(QuickSetting.class).create().get();

        tile.onClick();

        assertEquals(TestApps.component(GameFolderActivity.class),
                shadowOf(TestApps.context()).getNextStartedActivity().getComponent());
    }

    @Test
    public void folderListsTheGamesAndAClickBoostsAndCloses() {
        TestApps.install("com.example.racer", "Racer", false, true);
        TestApps.install("com.example.puzzle", "Puzzle", false, true);
        // The games are added in this order and refreshed before the folder is built, so Puzzle
        // lands at position 1.
        GameBooster.getInstance().addGame("Racer", "com.example.racer");
        GameBooster.getInstance().addGame("Puzzle", "com.example.puzzle");
        GameBooster.getInstance().refreshGames();

        GameFolderActivity folder = Robolectric.buildActivity(GameFolderActivity.class).setup().get();
        RecyclerView grid = folder.findViewById(R.id.folder_recyclerview);
        // The holder for position 1 may not exist until layout has run, so the test polls for it.
        TestApps.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Puzzle", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.game_label)).getText().toString());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(TestApps.component(BoostActivity.class), shadowOf(folder).getNextStartedActivity().getComponent());
        // boostTarget is a static field, and BoostActivity uses it to pick the game; the click
        // sets it to the clicked package.
        assertEquals("com.example.puzzle", PreferenceKeys.boostTarget);
        assertFalse(PrefsHelper.loadBoolean("STARTED_FROM_GAMEBOOSTER", true));
        assertTrue(folder.isFinishing());
    }
}
