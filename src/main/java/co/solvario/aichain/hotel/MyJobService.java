/*
 * Job service started by the dispatcher for scheduled jobs; returning false from both callbacks
 * ends each job at once, with no retry when it is stopped.
 */
package co.solvario.aichain.hotel;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
