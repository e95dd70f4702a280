/*
 * Registers a repeating background job that runs InstallScanJobService about every 15 minutes,
 * then logs whether the system scheduler accepted it.
 */
package com.galvidex.gameboosteri.lag.ant.scheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.galvidex.gameboosteri.lag.ant.manager.service.InstallScanJobService;

public class InstallScanScheduler {

    public static void scheduleJob(Context context) {
        ComponentName mServiceComponent = new ComponentName(context, InstallScanJobService.class);

        // JobScheduler exists only from API 21 (Lollipop), so on older devices the method returns
        // without scheduling anything.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            // Job id 0 is fixed, so calling this again replaces the earlier job with that id
            // instead of adding another; 15 * 60 * 1000 = 900000 ms gives the 15-minute period.
            JobInfo.Builder builder = new JobInfo.Builder(0, mServiceComponent)
                    .setPeriodic(15 * 60 * 1000);

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            int result = jobScheduler.schedule(builder.build());
            if (result == JobScheduler.RESULT_SUCCESS) {
                Log.e("jobSchedule", "Job scheduled successfully!");
            } else {
                Log.e("jobSchedule", "not able to start result: " + result);
            }
        }
    }

}
