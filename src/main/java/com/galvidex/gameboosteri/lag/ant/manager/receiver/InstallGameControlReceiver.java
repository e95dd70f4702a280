/*
 * Handles a package broadcast by taking the package name from the intent's data URI. It refreshes
 * the installed-app list, checks that package, then starts a game scan.
 */
package com.galvidex.gameboosteri.lag.ant.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.manager.scan.GameScanTask;

public class InstallGameControlReceiver extends BroadcastReceiver {

    private GameScanTask boostTask;

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a package: URI this part is the bare package name.
        String intentdata = intent.getData().getEncodedSchemeSpecificPart();
        GameBooster.getInstance().refreshInstalledApps();
        GameBooster.getInstance().checkInstalledPackage(intentdata);
        boostTask = new GameScanTask(context, false);
        boostTask.execute();
    }
}
