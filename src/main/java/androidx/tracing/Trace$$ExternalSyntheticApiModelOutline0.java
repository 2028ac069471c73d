/*
 * Static one-line helpers that forward each call to the matching platform method on the given job
 * service, foreground service or wallpaper engine, returning its result unchanged; they hold no
 * state and need no call order.
 */
package androidx.tracing;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Application getApplication(SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    /**
     * The application context lives for the whole process, unlike the service itself, so callers
     * can keep it after the service stops.
     */
    public static Context getApplicationContext(SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    public static Context getSchedulerApplicationContext(JobInfoSchedulerService jobInfoSchedulerService) {
        return jobInfoSchedulerService.getApplicationContext();
    }

    /**
     * wantsReschedule true asks the scheduler to rerun the job.
     */
    public static void jobFinished(SystemJobService systemJobService, JobParameters jobParameters, boolean wantsReschedule) {
        // JobScheduler keeps the job's wake lock until this call, so it should follow the job's
        // work.
        systemJobService.jobFinished(jobParameters, wantsReschedule);
    }

    /**
     * The three-argument startForeground, with a foreground service type, exists only from API 29.
     */
    public static void startForeground(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void notifyColorsChanged(AndroidLiveWallpaperService.AndroidWallpaperEngine engine) {
        // The engine method exists from API 27 and makes the system query the wallpaper's colors
        // again.
        engine.notifyColorsChanged();
    }

    public static void finishSchedulerJob(JobInfoSchedulerService jobInfoSchedulerService, JobParameters jobParameters, boolean wantsReschedule) {
        // Passing true reschedules the job under its backoff policy.
        jobInfoSchedulerService.jobFinished(jobParameters, wantsReschedule);
    }
}
