/*
 * A started, sticky service that posts an ongoing notification and builds an e instance through
 * its builder chain with red colour, size 17.0f, d.TOP_RIGHT and an empty a_2 callback. On API 25
 * only, a Handler repeats the no-argument e.a() and a fresh build every 100 ms; on other levels
 * the chain is built once with b(250). Tapping the notification opens DisableFpsActivity on a back
 * stack built from GameBoosterActivity's parents. onDestroy ends the repeat, calls e.a() once
 * more, cancels notification 1244 and shows a toast.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service.fps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import b.a.a.a_2;
import b.a.a.d;
import b.a.a.e;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;

public class FPSService extends Service {

    private NotificationManager notificationManager;
    /**
     * Set only on Android 8.0 and later, when the notification channel is made.
     */
    CharSequence channelName;
    String channelDescription;
    /**
     * Both stay null except on API 25, which is why onDestroy guards removeCallbacks with a catch.
     */
    private Handler handler;
    private Runnable tickRunnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        showForegroundNotification();

        // An exact match, so only API level 25 takes the repeating path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // On this API level the overlay is torn down and recreated every 100 ms
            handler = new Handler();
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clears the previous build before making a new one; any exception here,
                        // including one on the first tick when nothing was built yet, is ignored.
                        e.a();
                    } catch (Exception ignored) {
                    }
                    try {
                        e.a(getApplication())
                                .b(1)
                                .a(Color.RED)
                                .a(17.0f)
                                .a(d.TOP_RIGHT)
                                .a(new a_2() {
                                    @Override
                                    public void a(double fps) {
                                    }
                                })
                                .b(1.9f)
                                .a();
                    } catch (Exception ignored) {
                    }

                    // Posts itself again from inside run, so the loop lasts until onDestroy
                    // removes the callback.
                    handler.postDelayed(tickRunnable, 100);
                }
            };

            // The first tick runs as soon as the main thread is free, not after 100 ms.
            handler.post(tickRunnable);
        } else {
            try {
                e.a(getApplication())
                        .b(250)
                        .a(Color.RED)
                        .a(17.0f)
                        .a(d.TOP_RIGHT)
                        .a(new a_2() {
                            @Override
                            public void a(double fps) {
                            }
                        })
                        .b(1.9f)
                        .a();
            } catch (Exception ignored) {
            }
        }
    }

    private void showForegroundNotification() {
        Notification.Builder builder =
                new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_whatshot)
                        .setContentTitle(getString(R.string.fps_notification_title))
                        .setContentText(getString(R.string.touch_to_close))
                        .setOngoing(true);

        Intent disableFPSIntent = new Intent(this, DisableFpsActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(GameBoosterActivity.class);
        stackBuilder.addNextIntent(disableFPSIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT means each start reuses the same PendingIntent
        // and refreshes its intent instead of making a new one.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;

        // On Android 8.0 and later a notification needs a channel; creating one with an id that
        // already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelName = getString(R.string.fps_notification_channel_name);
            channelDescription = getString(R.string.fps_notification_channel_description);

            NotificationChannel channel =
                    new NotificationChannel("fps_notification_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            channel.setName(channelName);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);

            builder.setChannelId("fps_notification_channel");
            notification = builder.build();
        } else {
            notification = builder.build();
        }


        // The same id 1244 is cancelled in onDestroy; setOngoing keeps the user from swiping it
        // away.
        notificationManager.notify(1244, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // On levels other than 25 handler is null, and the resulting exception is caught.
            handler.removeCallbacks(tickRunnable);
        } catch (Exception ignored) {
        }
        try {
            // Called on every API level, whichever path onCreate took.
            e.a();
        } catch (Exception ignored) {
        }
        notificationManager.cancel(1244);
        Toast.makeText(getApplicationContext(), getString(R.string.fps_is_closed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and posts the notification again.
        return START_STICKY;
    }


}
