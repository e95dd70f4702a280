/*
 * Shows or clears the ongoing root-mode notification. Modes 0, 1 and 2 first cancel every
 * notification of the app. Any nonzero mode then posts notification id 1 with the mode's text, a
 * stop action that opens DisableModeHelperActivity, and a tap action that opens
 * GameBoosterActivity over its parent stack. A value outside 0 to 2, such as 3, skips the cancel
 * and still posts, with empty text.
 */
package com.galvidex.gameboosteri.lag.ant.manager.rootmode;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;

public class ModeNotifier {

    /**
     * These are the same codes that the switch below and ModePrefs use as literals.
     */
    public int modeOff = 0;
    public int modeHigh = 1;
    public int modeUltra = 2;
    NotificationManager notificationManager;
    Context context;

    public ModeNotifier(Context cntxt) {
        context = cntxt;
        notificationManager = (NotificationManager) cntxt.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void updateNotification(int mode) {
        String notificationTitle = context.getString(R.string.rootmode_notification_title);
        String notificationText = "";

        switch (mode) {
            case 0:
                // cancelAll removes all of this app's notifications, not only the mode
                // notification.
                notificationManager.cancelAll();
                break;
            case 1:
                notificationManager.cancelAll();
                notificationText = context.getString(R.string.high_mode);
                break;
            case 2:
                notificationManager.cancelAll();
                notificationText = context.getString(R.string.ultra_mode);
                break;
            default:
                break;
        }
        if (mode != 0) {
            Intent stopIntent = new Intent(context, DisableModeHelperActivity.class);
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 1, so only
            // the newest stop action stays valid.
            PendingIntent pendingStopIntent = PendingIntent.getActivity(context, 1, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText)
                            .setSmallIcon(R.drawable.ic_stat_whatshot)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setOngoing(true)
                            .addAction(R.drawable.ic_cancel, context.getString(R.string.stop), pendingStopIntent);

            Intent resultIntent = new Intent(context, GameBoosterActivity.class);

            // The builder adds GameBoosterActivity's declared parents, so Back from the opened
            // screen goes up that hierarchy.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(GameBoosterActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 keeps this pending intent apart from the stop action's code 1, so the
            // two do not cancel each other.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_CANCEL_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 replaces an earlier mode notification instead of adding a second one.
            mNotificationManager.notify(1, mBuilder.build());
        }
    }
}
