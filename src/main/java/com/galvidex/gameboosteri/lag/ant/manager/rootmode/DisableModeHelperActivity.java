package com.galvidex.gameboosteri.lag.ant.manager.rootmode;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the notification's stop action: clears the notification, reverts to mode 0, stores it,
 * then closes without showing UI.
 */
public class DisableModeHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModeNotifier modeNotifier = new ModeNotifier(getApplicationContext());
        modeNotifier.updateNotification(0);
        ModeApplier modeApplier = new ModeApplier(getApplicationContext());
        modeApplier.applyMode(0);
        ModePrefs modePrefs = new ModePrefs(getApplicationContext());
        // Storing 0 also makes a running BoosterService watcher stop on its next poll.
        modePrefs.setMode(0);
        this.finish();
    }
}
