/*
 * Quick settings tile that, when tapped, opens the game folder screen in a new task and then
 * broadcasts a request to close system dialogs.
 */
package com.galvidex.gameboosteri.lag.ant.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.galvidex.gameboosteri.lag.ant.activities.gamefolder.GameFolderActivity;

@TargetApi(Build.VERSION_CODES.N)
public class QuickSetting extends TileService {
    @Override
    public void onClick() {
        final Context context = getApplicationContext();
        final Intent i = new Intent(context, GameFolderActivity.class);
        // The activity is started from a service context rather than an activity, so a new task
        // flag is required.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // Sent after the launch so the expanded quick settings panel is dismissed.
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(intent);
    }
}
