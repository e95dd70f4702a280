/*
 * Stores the root mode as an int under CURRENT_MODE in the default preferences. An unset value
 * reads back as 0. BoosterService polls getMode, and the boot receiver resets the mode to 0.
 */
package com.galvidex.gameboosteri.lag.ant.manager.rootmode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ModePrefs {

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public ModePrefs(Context cntxt) {
        context = cntxt;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getMode() {
        return prefs.getInt("CURRENT_MODE", 0);
    }

    /**
     * Only 0, 1 and 2 are written, and any other value leaves the stored mode as it was. For
     * example, setMode(5) after setMode(2) keeps 2.
     */
    public void setMode(int mode) {
        switch (mode) {
            case 0:
                editor.putInt("CURRENT_MODE", 0);
                break;
            case 1:
                editor.putInt("CURRENT_MODE", 1);
                break;
            case 2:
                editor.putInt("CURRENT_MODE", 2);
                break;
            default:
                break;
        }
        editor.apply();
    }
}
