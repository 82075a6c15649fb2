package com.zalvedor.buttocksworkoutforwomen.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Scheduled job that only logs and does no work.
 */
public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // Returning false reports that no work is still running, so the job counts as finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Called when the scheduling engine decides to interrupt the execution of a running
        // job, most likely because the runtime constraints associated with the job are
        // no longer satisfied.
        return false;
    }
}
