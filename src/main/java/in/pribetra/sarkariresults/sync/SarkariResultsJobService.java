package in.pribetra.sarkariresults.sync;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Runs the sync off the main thread each time the scheduler starts the job.
 */
public class SarkariResultsJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SarkariResultsSyncUtils.syncUpdates(getApplicationContext());
                jobFinished(params, false);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
