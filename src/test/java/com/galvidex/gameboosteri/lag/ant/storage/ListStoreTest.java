/*
 * Robolectric tests of the list storage: ListStore adds and removes a removed-game entry by its
 * package name, and onUpgrade on each of the five list databases leaves the games list empty.
 */
package com.galvidex.gameboosteri.lag.ant.storage;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteOpenHelper;

import com.galvidex.gameboosteri.lag.ant.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListStoreTest {

    @Test
    public void removedGameIsStoredAndRemovedByItsPackage() {
        ListStore store = new ListStore();
        store.init(TestApps.context());

        store.addRemovedGame("Racer", "com.example.racer");
        // The entry stored first is read back at index 0 with its package name.
        assertEquals("com.example.racer", store.getRemovedGames().get(0).packageName);

        // Removal needs only the package name; the stored label plays no part.
        store.removeRemovedGame("com.example.racer");
        assertEquals(0, store.getRemovedGameCount());
    }

    @Test
    public void upgradeRecreatesEveryListEmpty() {
        GameDatabase games = new GameDatabase(TestApps.context());
        games.addGame("Racer", "com.example.racer");
        for (SQLiteOpenHelper list : Arrays.asList(games, new NewAppDatabase(TestApps.context()),
                new NewGameDatabase(TestApps.context()), new NotGameDatabase(TestApps.context()),
                new RemovedGameDatabase(TestApps.context()))) {
            // Each helper is upgraded from version 1 to 2 on its own writable database.
            list.onUpgrade(list.getWritableDatabase(), 1, 2);
        }
        // Only the games database is checked: the row added before the upgrade is gone.
        assertEquals(0, games.getCount());
    }
}
