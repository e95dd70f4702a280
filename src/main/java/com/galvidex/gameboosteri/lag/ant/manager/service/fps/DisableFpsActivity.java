/*
 * Handles a tap on the FPS notification: it stores false for the FPS key through ModePrefs, stops
 * FPSService, opens GameBoosterActivity and closes itself.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service.fps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.ModePrefs;

public class DisableFpsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameEventLogger.logEvent("FPS disabled from notification");

        ModePrefs modePrefs = new ModePrefs(getApplicationContext());
        // Writes through ModePrefs, while StartFPS reads and writes the same key through
        // PrefsHelper.
        modePrefs.saveBoolean(PreferenceKeys.fpsKey, false);

        Intent stopIntent = new Intent(getApplicationContext(), FPSService.class);
        // Stopping the service runs its onDestroy, which cancels the notification and shows the
        // closing toast.
        stopService(stopIntent);

        Intent openIntent = new Intent(getApplicationContext(), GameBoosterActivity.class);
        startActivity(openIntent);

        // No layout is ever set, so finishing here leaves only the booster screen on view.
        finish();
    }
}
