package com.galvidex.gameboosteri.lag.ant.manager.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;

public class ScanStateChecker {

    /**
     * The scan sends package names to the web service, so it runs only once the user has passed
     * the welcome screen, which stores the privacy flag false.
     */
    public static boolean isScanAllowed(Context context) {
        // Defaults to true, so the scan is refused until the welcome screen has stored the flag.
        return !PrefsHelper.loadBoolean(PreferenceKeys.privacyCheckKey, true);
    }

    /**
     * The service can be reached only while a network connection is up.
     */
    public static boolean checkServiceValid(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null.
        return networkInfo != null && networkInfo.isConnected();
    }
}
