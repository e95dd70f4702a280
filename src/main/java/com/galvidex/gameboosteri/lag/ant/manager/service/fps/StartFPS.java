/*
 * Toggles FPSService from an activity with no layout: a true FPS flag in PrefsHelper is cleared
 * and the service stopped, otherwise the flag is set and the service started, then the activity
 * finishes.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service.fps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.galvidex.gameboosteri.lag.ant.constants.AppLabels;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;

public class StartFPS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature has to be requested before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getApplicationContext(), FPSService.class);
        // The default false means the first launch with nothing stored starts the service.
        if (PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, false)) {
            PrefsHelper.saveBoolean(PreferenceKeys.fpsKey, false);
            stopService(intent);
            // The flag is written before the service call, so it shows the requested state, not
            // whether the service really started or stopped.
            Log.i(AppLabels.fpsServiceLabel, "FPS is stoped.");
        } else {
            PrefsHelper.saveBoolean(PreferenceKeys.fpsKey, true);
            startService(intent);
            Log.i(AppLabels.fpsServiceLabel, "FPS is started.");
        }
        // Finishing at once keeps the toggle from leaving a blank screen behind.
        finish();
    }
}
