/*
 * Wraps the default SharedPreferences in static save and load helpers for strings, booleans and
 * ints, with one preferences instance and one editor shared by all callers. initialize must run
 * before any other call, because every helper reads the static fields it sets. Each save applies
 * asynchronously.
 */
package com.galvidex.gameboosteri.lag.ant.manager.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PrefsHelper {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void initialize(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public static void saveString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public static String loadString(String key, String defaultValue) {
        // Logs the key with the default it was given, not the stored value.
        Log.i(key, defaultValue);
        return prefs.getString(key, defaultValue);
    }

    public static void saveBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static Boolean loadBoolean(String key, Boolean defaultValue) {
        // Calling toString means a null default throws before the lookup.
        Log.i(key, defaultValue.toString());
        return prefs.getBoolean(key, defaultValue);
    }

    public static void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public static int loadInt(String key, int defaultValue) {
        Log.i(key, "" + defaultValue);
        return prefs.getInt(key, defaultValue);
    }
}
