/*
 * Background scan that sorts each installed non-system app into game or non-game by sending one
 * HTTP GET per package to a remote web service. onPreExecute cancels the task when
 * ScanStateChecker disallows a scan. The background work first probes the service with this app's
 * own package name and skips the whole scan if that fails. It then copies the user's lists from
 * the GameBooster singleton, skips packages the user has already placed, and records each answer
 * back through GameBooster. Start, percentage and stop broadcasts go out only when notifyUser is
 * set.
 */
package com.galvidex.gameboosteri.lag.ant.manager.scan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;
import com.galvidex.gameboosteri.lag.ant.constants.AppLabels;
import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.state.ScanStateChecker;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Progress values are pairs of (processed index, total package count), and the result is a short
 * status string.
 */
public class GameScanTask extends AsyncTask<Void, Integer, String> {

    /**
     * Counts packages as they are reached, including system and skipped ones; it is sent as the
     * first progress value.
     */
    private int progressIndex = 0;
    /**
     * When false, the scan runs with no start, percentage or stop broadcasts.
     */
    private boolean notifyUser = false;

    /**
     * Used from both threads: for the package manager and notifications in the background, and for
     * broadcasts on the UI thread.
     */
    private Context context;

    public GameScanTask(Context context, boolean notifyUser) {
        this.context = context;
        this.notifyUser = notifyUser;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.w("GameScanAsync", "started!");
        // A task cancelled here gets onCancelled instead of onPostExecute, so no stop broadcast
        // follows.
        if (!ScanStateChecker.isScanAllowed(context))
            cancel(true);
        else {
            if (!isCancelled())
                if (notifyUser)
                    context.sendBroadcast(new Intent("ACTION_SCAN_STARTED"));
        }
    }

    /**
     * Returns "" when the service probe fails and "Wait" in every other case, including the early
     * exit on an unexpected HTTP status; the params are ignored.
     */
    protected String scanInstalledPackages(Void... params) {
        if (checkServiceValid()) {
            // The package names are copied into plain string lists so that the membership checks
            // below are simple contains calls; a list stays empty when its count is 0.
            ArrayList<String> userDefinedOptimizeList = new ArrayList<>();
            ArrayList<String> userDefinedAutokillList = new ArrayList<>();
            ArrayList<String> userDefinedGameModeList = new ArrayList<>();
            ArrayList<String> notifyGameModeList = new ArrayList<>();


            if (GameBooster.getInstance().getOptimizeAppCount() != 0) {
                for (AppEntry en : GameBooster.getInstance().getOptimizeApps()) {
                    userDefinedOptimizeList.add(en.packageName);
                }
            }

            if (GameBooster.getInstance().getAutoKillAppCount() != 0) {
                for (AppEntry en : GameBooster.getInstance().getAutoKillApps()) {
                    userDefinedAutokillList.add(en.packageName);
                }
            }

            if (GameBooster.getInstance().getGameModeAppCount() != 0) {
                for (AppEntry en : GameBooster.getInstance().getGameModeApps()) {
                    userDefinedGameModeList.add(en.packageName);
                }
            }

            if (GameBooster.getInstance().getNotifyGameCount() != 0) {
                for (AppEntry en : GameBooster.getInstance().getNotifyGames()) {
                    notifyGameModeList.add(en.packageName);
                }
            }


            // With flags 0 the packages carry no extra details. Packages with a null versionName
            // are left out, and each remaining one is looked up again for its ApplicationInfo; any
            // the manager no longer finds is logged and dropped.
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packinfo = pm.getInstalledPackages(0);
            List<ApplicationInfo> installedApplications = new ArrayList<>();
            for (PackageInfo pack : packinfo) {
                if (pack.versionName != null) {
                    try {
                        installedApplications.add(pm.getApplicationInfo(pack.packageName, 0));
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d("PackageException", "Package not found: " + pack.packageName);
                    }
                }
            }
            for (ApplicationInfo packageInfo : installedApplications) {
                Log.i("packages", "scanned package : " + packageInfo.packageName);
                // Cancellation is checked once per package, before any work, so a cancel takes
                // effect between requests; a request already in flight runs until its timeouts.
                if (isCancelled()) break;
                // Progress is published before the index increments, so values run from 0 to size
                // minus 1: with 50 apps the last update is (49/50), which is 98 percent.
                publishProgress(progressIndex, installedApplications.size());
                progressIndex++;
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    //It's a system app, not interested
                    Log.i("APPN system", packageInfo.packageName);
                } else {

                    Log.i("APPN user", packageInfo.packageName);
                    // Apps the user has already placed in the optimize, auto-kill or game-mode
                    // list are not sent to the service; the notify list is not checked here, so
                    // those apps are still looked up.
                    if (userDefinedOptimizeList.contains(packageInfo.packageName) || userDefinedAutokillList.contains(packageInfo.packageName) || userDefinedGameModeList.contains(packageInfo.packageName)) {
                        continue;
                    }
                    HttpURLConnection connection = null;
                    try {

                        // The package name is the last path segment. The 3.5 second connect and
                        // read timeouts bound each lookup, so an unresponsive host can cost about
                        // 7 seconds per package.
                        URL url = new URL("http://ws.gamescan.example:8080/scanws/isGame/" + packageInfo.packageName);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Content-length", "0");
                        connection.setUseCaches(false);
                        connection.setAllowUserInteraction(false);
                        connection.setConnectTimeout(3500);
                        connection.setReadTimeout(3500);
                        connection.connect();
                        int status = connection.getResponseCode();

                        if (status == HttpURLConnection.HTTP_OK) {
                            // The whole body is read, with each line joined by a newline, before
                            // it is classified.
                            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line).append("\n");
                            }
                            br.close();

                            // Classification is by substring: a body containing "1" counts as a
                            // game and is checked before "0", so "10" is a game. A body with
                            // neither digit records nothing.
                            if (sb.toString().trim().toLowerCase().contains("1")) {
                                //GAME

                                if (!userDefinedOptimizeList.contains(packageInfo.packageName)) {

                                    // The app is recorded as a game under its display label
                                    // whether or not a notification follows.
                                    GameBooster.getInstance().addGame(String.valueOf(pm.getApplicationLabel(packageInfo)), packageInfo.packageName);

                                    // Only packages on the notify list produce a notification and
                                    // a notified-game entry.
                                    if (notifyGameModeList.contains(packageInfo.packageName)) {
                                        GameEventLogger.logGameEvent(GameEventLogger.gameFoundEvent, packageInfo.packageName);

                                        // This second lookup can throw NameNotFoundException,
                                        // which the generic catch below handles; in that case the
                                        // game was already added, but nothing is notified or saved
                                        // for this package.
                                        String gameName = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA)));

                                        // From API 26 a notification must name a channel. Creating
                                        // the channel again with the same ID keeps a single
                                        // channel.
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
                                            String channelName = "Game Booster";
                                            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                                            Notification notification = new Notification.Builder(context)
                                                    .setContentTitle(context.getString(R.string.app_name))
                                                    .setContentText(gameName + " " + context.getString(R.string.with_Game_Booster3_times_faster))
                                                    .setSmallIcon(R.drawable.ic_stat_whatshot)
                                                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                                                    .build();

                                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            mNotificationManager.createNotificationChannel(chan);
                                            // Both branches reuse notification ID 1, so each newly
                                            // found game replaces the previous notification rather
                                            // than adding one.
                                            mNotificationManager.notify(1, notification);

                                        } else {

                                            NotificationCompat.Builder mBuilder =
                                                    new NotificationCompat.Builder(context)
                                                            .setSmallIcon(R.drawable.ic_stat_whatshot)
                                                            .setContentTitle(context.getString(R.string.app_name))
                                                            .setContentText(gameName + " " + context.getString(R.string.with_Game_Booster3_times_faster));

                                            // The stack adds the parent declared for
                                            // GameBoosterActivity in the manifest, so Back from
                                            // the opened screen goes to that parent.
                                            Intent resultIntent = new Intent(context, GameBoosterActivity.class);

                                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                            stackBuilder.addParentStack(GameBoosterActivity.class);
                                            stackBuilder.addNextIntent(resultIntent);
                                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                            // PendingIntent and refreshes its extras each time.
                                            PendingIntent resultPendingIntent =
                                                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                                            mBuilder.setContentIntent(resultPendingIntent);
                                            mBuilder.setAutoCancel(true);
                                            mBuilder.setPriority(Notification.PRIORITY_MAX);
                                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                                            mNotificationManager.notify(1, mBuilder.build());
                                        }
                                        // The notified entry is stored under the label fetched
                                        // with meta-data, and then everything is saved.
                                        GameBooster.getInstance().addNotifiedGame(gameName, packageInfo.packageName);
                                        GameBooster.getInstance().saveGames();
                                    } else {
                                        // Saves the added game even when no notification is due.
                                        GameBooster.getInstance().saveGames();
                                    }

                                }
                                //GAME
                            } else if (sb.toString().trim().toLowerCase().contains("0")) {
                                //NO GAME
                                GameBooster.getInstance().addNonGame(packageInfo.packageName);
                                //NO GAME
                            }

                        } else if (connection.getResponseCode() >= 500 && connection.getResponseCode() <= 599) {
                            //Sunucu kaynaklı hata
                            Log.e("WebService", "error pkg name  " + packageInfo.packageName + " code : " + connection.getResponseCode());
                        } else {

                            // Any status other than 200 or 5xx, such as 404 for a single package,
                            // abandons all remaining packages. The finally block still
                            // disconnects, and the return value matches normal completion.
                            Log.e("WebService", connection.getResponseMessage() + " " + connection.getResponseCode());
                            Log.e("WebService", "error pkg name  " + packageInfo.packageName);
                            // Any other response code ends the scan
                            return "Wait";
                        }
                    } catch (SocketTimeoutException e) {
                        // Timeouts and other exceptions are logged per package, and the scan
                        // continues with the next one.
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                    } finally {
                        // Disconnecting in finally releases the connection for every package,
                        // including on the early return above.
                        if (connection != null) {
                            try {
                                connection.disconnect();

                            } catch (Exception e) {
                                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
                            }
                        }
                    }

                }

            }
            // Normal completion, reached after the loop or after a cancel break.
            return "Wait";
        } else {
            // The probe failed, so no package is read or sent and no progress is published.
            Log.i(AppLabels.webServiceLabel, "Servisin çalışmadığı algılandı. Tarama atlandı");
            return "";
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int current = values[0];
        int max = values[1];
        int percentage = current * 100 / max;
        final String data = "(" + current + "/" + max + ")";
        Log.w("GameScanAsync", data);
        if (!isCancelled())
            if (notifyUser)
                context.sendBroadcast(new Intent("ACTION_GAME_SCAN_PERCENTAGE_UPDATED").putExtra("EXTRA_PERCENTAGE", "%" + percentage));
    }

    @Override
    protected String doInBackground(Void... param) {
        // Delegates to scanInstalledPackages so the scan logic can be called directly.
        return scanInstalledPackages(param);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.w("GameScanAsync", "canceled!");
    }

    @Override
    protected void onPostExecute(String s) {
        // Hands the result to onScanFinished, which also performs the superclass post-execute
        // step.
        onScanFinished(s);

    }

    /**
     * The result string is passed on to the superclass and otherwise unused.
     */
    protected void onScanFinished(String s) {
        super.onPostExecute(s);
        Log.w("GameScanAsync", "completed!");
        // A task cancelled after it finished still skips the stop broadcast.
        if (!isCancelled())
            if (notifyUser)
                context.sendBroadcast(new Intent("ACTION_GAME_SCAN_STOPPED"));
    }

    /**
     * Probes the service with this app's own package name before a scan. Only an HTTP 200 answer
     * counts as online; any exception or other status returns false.
     */
    private boolean checkServiceValid() {
        boolean serviceReady = false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://ws.gamescan.example:8080/scanws/isGame/com.galvidex.gameboosteri.lag.ant");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-length", "0");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // Shorter timeouts than the per-package lookups, so an offline service is detected
            // within about 2.8 seconds before the scan starts.
            connection.setConnectTimeout(1400);
            connection.setReadTimeout(1400);
            connection.connect();
            int status = connection.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                // The body is read but its content is ignored, so a "0" or "1" reply both count as
                // online.
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                br.close();
                //Servis Online
                serviceReady = true;


            } else {

                Log.e("WebService", connection.getResponseMessage() + " " + connection.getResponseCode());


            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();

                } catch (Exception e) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
                }
            }
        }
        Log.i("is service valid", serviceReady + " ");
        return serviceReady;
    }
}
