/*
 * On Android 8.0 and later, asks the package manager which packages changed since the sequence
 * number saved by the previous run, refreshes the game lists and passes each changed package that
 * is in neither the game list nor the folder list to addGame, then saves the new sequence number.
 * Any exception in that step is swallowed. On every API level a GameScanTask is then started and
 * the job is reported finished at once.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.scan.GameScanTask;

import java.util.ArrayList;
import java.util.List;

public class InstallScanJobService extends JobService {
    private GameScanTask scanTask;
    private PackageManager packageManager;

    public InstallScanJobService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                packageManager = this.getPackageManager();
                // Asks only for the packages changed since the sequence number stored by the last
                // run, so packages already handled do not come back.
                final ChangedPackages cp = packageManager.getChangedPackages(PrefsHelper.loadInt(PreferenceKeys.changedPackagesKey, 0));
                // getChangedPackages returns null when nothing changed since that sequence number,
                // so the stored number stays as it is.
                if (cp != null) {
                    final List<String> changedPackages = cp.getPackageNames();
                    // Refreshing first means the two package lists below are current when the
                    // changed packages are checked against them.
                    GameBooster.getInstance().refreshGames();
                    final List<AppEntry> list = GameBooster.getInstance().getGames();
                    final ArrayList<String> gamePackages = new ArrayList<>();
                    final List<AppEntry> selectedAppsList = GameBooster.getInstance().getFolderGames();
                    final ArrayList<String> folderPackages = new ArrayList<>();
                    for (AppEntry en : list) {
                        gamePackages.add(en.packageName);
                    }
                    for (AppEntry en : selectedAppsList) {
                        folderPackages.add(en.packageName);
                    }
                    for (String newApk : changedPackages) {
                        // A package found in either list is skipped; both checks are linear scans
                        // over ArrayLists.
                        if (!gamePackages.contains(newApk) && !folderPackages.contains(newApk)) {
                            GameBooster.getInstance().addGame(newApk);
                        }
                    }
                    // Saved only after every add has run, so if anything above throws, the number
                    // is not advanced and the same changes are offered again on the next run.
                    PrefsHelper.saveInt(PreferenceKeys.changedPackagesKey, cp.getSequenceNumber());
                }
            } catch (Exception ignored) {
            }
        }
        // Runs whether or not the change step ran or failed.
        scanTask = new GameScanTask(this.getApplicationContext(), false);
        scanTask.execute();
        // The job is declared done right after the task starts, without waiting for the scan;
        // false asks the system not to reschedule it.
        jobFinished(params, false);
        return true;
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
