/*
 * Application object that keeps the one process-wide instance and sits in front of the stored app
 * lists. On start it prepares the preferences, the event logger and the ListStore, then caches the
 * game list from the store. Writes such as addGame go straight to the ListStore, but reads through
 * getGames come from the cached list, so a change shows there only after refreshGames or
 * saveGames. checkInstalledPackage filters against a snapshot of installed packages, and
 * refreshInstalledApps must fill that snapshot first.
 */
package com.galvidex.gameboosteri.lag.ant;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.storage.ListStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the preferences, the event logger and the stored lists, and keeps the
 * installed games loaded.
 */
public class GameBooster extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the application.
     */
    private static GameBooster instance;

    private final ListStore listStore = new ListStore();
    private ArrayList<AppEntry> games = new ArrayList<>();
    private List<String> installedPackages = new ArrayList<>();

    public static GameBooster getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefsHelper.initialize(this);
        GameEventLogger.setAppContext(this);
        // The ListStore is initialized before refreshGames reads the games from it.
        listStore.init(this);
        refreshGames();
    }

    /**
     * A copy, so the caller may clear it.
     */
    public ArrayList<AppEntry> getGames() {
        return new ArrayList<>(games);
    }

    public void refreshGames() {
        // Replaces the cached list as a whole with what the ListStore returns now; copies that
        // getGames handed out earlier keep the old contents.
        games = listStore.getGames();
    }

    public ArrayList<AppEntry> getFolderGames() {
        return getGames();
    }

    public void addGame(String name, String packageName) {
        // A package already stored as a game is skipped, so adding it again neither duplicates it
        // nor changes its stored name.
        if (!listStore.containsGame(packageName)) {
            listStore.addGame(name, packageName);
        }
    }

    public void addGame(String packageName) {
        PackageManager pm = getPackageManager();
        // Fallback label: if the package is not installed, the NameNotFoundException is swallowed
        // and the package name itself is stored as the name, so com.example.game stays
        // com.example.game.
        String name = packageName;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            name = String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        addGame(name, packageName);
    }

    public void addNonGame(String packageName) {
        listStore.addNotGame(packageName);
    }

    /**
     * Reloads the games and tells the game list to show them.
     */
    public void saveGames() {
        refreshGames();
        sendBroadcast(new Intent("GAME_ADDED_OR_REMOVED"));
    }

    public void refreshInstalledApps() {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            packages.add(info.packageName);
        }
        // The snapshot is swapped for a new list rather than cleared in place, so it changes only
        // once the loop finishes. Until the first call it is empty, and checkInstalledPackage
        // ignores every package.
        installedPackages = packages;
    }

    /**
     * An installed package that is neither a known game nor a known non-game is recorded as new,
     * so the scan notifies the user when it turns out to be a game.
     */
    public void checkInstalledPackage(String packageName) {
        // Packages missing from the snapshot and packages already stored as games return here,
        // before the not-game list is read.
        if (!installedPackages.contains(packageName) || listStore.containsGame(packageName)) {
            return;
        }
        for (AppEntry entry : listStore.getNotGames()) {
            if (entry.packageName.equals(packageName)) {
                return;
            }
        }
        listStore.addNewApp(packageName);
    }

    public ArrayList<AppEntry> getNotifyGames() {
        return listStore.getNewApps();
    }

    public int getNotifyGameCount() {
        return listStore.getNewAppCount();
    }

    public void addNotifiedGame(String name, String packageName) {
        listStore.addNewGame(name, packageName);
    }

    public ArrayList<AppEntry> getOptimizeApps() {
        return listStore.getGames();
    }

    public int getOptimizeAppCount() {
        return listStore.getGameCount();
    }

    public ArrayList<AppEntry> getAutoKillApps() {
        return listStore.getNotGames();
    }

    public int getAutoKillAppCount() {
        return listStore.getNotGameCount();
    }

    public ArrayList<AppEntry> getGameModeApps() {
        return listStore.getRemovedGames();
    }

    public int getGameModeAppCount() {
        return listStore.getRemovedGameCount();
    }
}
