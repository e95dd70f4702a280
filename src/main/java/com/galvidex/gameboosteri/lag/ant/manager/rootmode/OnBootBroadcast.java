/*
 * Stores mode 0 on each broadcast, so after a reboot no root mode reads as active until one is set
 * again.
 */
package com.galvidex.gameboosteri.lag.ant.manager.rootmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ModePrefs modePrefs = new ModePrefs(context.getApplicationContext());
        modePrefs.setMode(0);
    }
}
