/*
 * Event-name constants and two static helpers that put an event name, and for game events a
 * package name, into a Bundle under fixed keys. An app context is kept in a static field set
 * through setAppContext.
 */
package com.galvidex.gameboosteri.lag.ant.events;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class GameEventLogger {
    /**
     * These event names are public and non-final, so any class can reassign them.
     */
    public static String gameFoundEvent = "GAME_FOUND";
    public static String gameAddedEvent = "GAME_ADDED_TO_LIST";
    public static String gameRemovedEvent = "GAME_REMOVED_FROM_LIST";
    public static String gameStartedFromMainEvent = "GAME_STARTED_FROM_MAIN_APP";
    public static String gameStartedFromFolderEvent = "GAME_STARTED_FROM_FOLDER";
    public static String boostAutoOptimizedEvent = "GAME_BOOSTED_WITH_AUTO_OPTIMIZATION";
    public static String boostCompletedDialogEvent = "BOOST_COMPLETED_WITH_DIALOG";

    /**
     * Key under which logGameEvent stores the package name, in both the Bundle and the map.
     */
    private static String packageNameKey = "GAME_PACKAGE_NAME";

    /**
     * Stays null until setAppContext is called; because the field is static, whatever context it
     * holds stays referenced for the life of the process.
     */
    private static Context appContext;


    public static void setAppContext(Context contex) {
        appContext = contex;
    }

    public static void logEvent(String eventName) {
        Bundle bundle = new Bundle();
            // The event name always goes under the "content" key, the same key logGameEvent uses.
            bundle.putString("content", eventName);

    }


    public static void logGameEvent(String eventName, String packageName) {
            Bundle bundle = new Bundle();
            bundle.putString("content", eventName);
            bundle.putString(packageNameKey, packageName);

            Map<String, String> map = new HashMap<>();
            map.put(packageNameKey, packageName);



        }
    }
