/*
 * Gives one entry point over five separate SQLite stores: saved games, new apps, new games, apps
 * marked as not games, and removed games. Each method forwards to a single store and none combines
 * them, so moving a package from one list to another takes separate calls by the caller. init must
 * run before any other method, because every field stays null until then. It also looks up app
 * icons and falls back to the platform's default icon.
 */
package com.galvidex.gameboosteri.lag.ant.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;

import java.util.ArrayList;

public class ListStore {

    private GameDatabase gameDatabase;
    private NewAppDatabase newAppDatabase;

    private NewGameDatabase newGameDatabase;

    private NotGameDatabase notGameDatabase;

    private RemovedGameDatabase removedGameDatabase;

    /**
     * Kept from init for the PackageManager lookup in getIcon.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;

        // Each store's constructor opens its database file for writing straight away, so init does
        // disk work for all five files on the calling thread.
        gameDatabase = new GameDatabase(context);
        newAppDatabase = new NewAppDatabase(context);
        newGameDatabase = new NewGameDatabase(context);
        notGameDatabase = new NotGameDatabase(context);
        removedGameDatabase = new RemovedGameDatabase(context);

    }

    public void removeGame(String game) {
        gameDatabase.removeGame(game);
    }

    public void addGame(String gameName, String gamePackName) {
        gameDatabase.addGame(gameName, gamePackName);
    }

    /**
     * Counts all stored rows, so it can exceed getGames().size() when some saved games have been
     * uninstalled.
     */
    public int getGameCount() {
        return gameDatabase.getCount();
    }

    public ArrayList<AppEntry> getGames() {
        return gameDatabase.getGames();
    }

    public boolean containsGame(String game) {
        return gameDatabase.containsGame(game);
    }

    public void addNewApp(String app) {
        newAppDatabase.addApp(app);
    }

    public void clearNewApps() {
        newAppDatabase.clearApps();
    }

    public int getNewAppCount() {
        return newAppDatabase.getCount();
    }

    /**
     * Returns the stored package names as they are, with no installation check.
     */
    public ArrayList<AppEntry> getNewApps() {
        return newAppDatabase.getApps();
    }

    public void removeNewGame(String game) {
        newGameDatabase.removeGame(game);
    }

    public void addNewGame(String gameName, String gamePackName) {
        newGameDatabase.addGame(gameName, gamePackName);
    }

    /**
     * Unlike getGames, this list is not filtered by installation state.
     */
    public ArrayList<AppEntry> getNewGames() {
        return newGameDatabase.getGames();
    }

    public void addNotGame(String notGame) {
        notGameDatabase.addNotGame(notGame);
    }

    public int getNotGameCount() {
        return notGameDatabase.getCount();
    }

    public ArrayList<AppEntry> getNotGames() {
        return notGameDatabase.getNotGames();
    }

    public int getRemovedGameCount() {
        return removedGameDatabase.getCount();
    }

    public ArrayList<AppEntry> getRemovedGames() {
        return removedGameDatabase.getGames();
    }

    public void removeRemovedGame(String game) {
        removedGameDatabase.removeGame(game);
    }

    public void addRemovedGame(String gameName, String gamePackName) {
        removedGameDatabase.addGame(gameName, gamePackName);
    }

    /**
     * Returns the app's own icon, or the platform default app icon when the package is not
     * installed.
     */
    public Drawable getIcon(String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = ContextCompat.getDrawable(context, android.R.drawable.sym_def_app_icon);
        }
        return icon;
    }
}
