/*
 * A JobScheduler service for API 21 and up that starts BackgroundWork and reports the job finished
 * when JobCompletion's listener fires.
 */
package com.lanrario.game.spr;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

@TargetApi(21)
public class BackgroundJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        // The job is finished once the callback fires.
        JobCompletion.setListener(new JobCompletion.Listener() {
            @Override
            public void onDone() {
                // Passing false means the finished job is not rescheduled.
                BackgroundJobService.this.jobFinished(params, false);
            }
        });

        BackgroundWork.start(this, false);

        // Returning true tells the system the work goes on after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
