/*
 * JobService for API 21 and above that keeps ResidentService running. scheduleJob registers a
 * periodic job for this class, and each run starts ResidentService with the tag "job" and reports
 * itself finished.
 */
package com.lorratec.resident.job;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorratec.resident.ResidentService;

import app.core.Logger;
import app.core.LoggerFactory;

@TargetApi(21)
public class ResidentJobService extends JobService {
    private static final Logger logger = LoggerFactory.getLogger(ResidentJobService.class.getSimpleName());


    @TargetApi(21)
    public static void scheduleJob(Context context, long periodMillis) {
        try {
            // Any exception, including one from a null scheduler, is logged as a warning and not
            // thrown; ret is JobScheduler.RESULT_SUCCESS (1) or RESULT_FAILURE (0).
            JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id is fixed at 1, so a later call replaces the earlier schedule instead of
            // adding a second job.
            JobInfo job = new JobInfo.Builder(1, new ComponentName(context, ResidentJobService.class))
                    .setPeriodic(periodMillis)
                    .build();
            int ret = js.schedule(job);
            logger.debug("schedule ret:" + ret);
        } catch (Exception e) {
            logger.warn("schedule", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy");
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        logger.debug("onStartJob");
        ResidentService.start(this, "job");
        // False tells the system the work is complete, so it releases the job at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        logger.debug("onStopJob");
        // False asks the system not to retry this stopped run; the periodic schedule itself stays.
        return false;
    }
}
