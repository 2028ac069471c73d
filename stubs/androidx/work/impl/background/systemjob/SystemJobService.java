// Stand-in for androidx.work's SystemJobService (WorkManager's job service), which no registry here
// serves: only what the compiler demands, so the tracing helper compiles and runs.
package androidx.work.impl.background.systemjob;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class SystemJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
