package com.galvidex.gameboosteri.lag.ant.manager.rootmode;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the notification's stop action: clears the notification, stores mode 0, reverts to it,
 * then closes without showing UI.
 */
public class DisableModeHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModeNotifier modeNotifier = new ModeNotifier(getApplicationContext());
        modeNotifier.updateNotification(0);
        ModePrefs modePrefs = new ModePrefs(getApplicationContext());
        // Storing 0 first makes a running BoosterService watcher stop on its next poll instead of
        // applying the old mode again after the revert below.
        modePrefs.setMode(0);
        ModeApplier modeApplier = new ModeApplier(getApplicationContext());
        modeApplier.applyMode(0);
        this.finish();
    }
}
