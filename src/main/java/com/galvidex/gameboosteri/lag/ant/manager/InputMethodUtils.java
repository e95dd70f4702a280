/*
 * Reads the secure setting that names the default input method and returns the stored string, or
 * null when the setting is absent.
 */
package com.galvidex.gameboosteri.lag.ant.manager;

import android.content.Context;
import android.provider.Settings;

public class InputMethodUtils {
    public static String getDefaultInputMethod(Context cxt) {
        return Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

}
