/*
 * Under Robolectric, checks that each static helper of Trace$$ExternalSyntheticApiModelOutline0
 * passes its call on to the service it is given. The application getters must return the test
 * application. The job-finishing calls must mark the job finished with the reschedule flag passed
 * in, and startForeground must record the notification id and object.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraceHelperTest {

    @Test
    public void eachCallLandsOnTheService() {
        // setupService creates the service and runs it through onCreate, so its context is
        // attached and the getters can return the test application.
        SystemJobService jobService = Robolectric.setupService(SystemJobService.class);
        assertSame(RuntimeEnvironment.getApplication(), Trace$$ExternalSyntheticApiModelOutline0.getApplication(jobService));
        assertSame(RuntimeEnvironment.getApplication(), Trace$$ExternalSyntheticApiModelOutline0.getApplicationContext(jobService));
        // The true passed here must arrive as the reschedule flag, and finishSchedulerJob below
        // checks false. A flag stuck at either value would fail one of the two checks.
        Trace$$ExternalSyntheticApiModelOutline0.jobFinished(jobService, null, true);
        assertTrue(shadowOf(jobService).getIsJobFinished());
        assertTrue(shadowOf(jobService).getIsRescheduleNeeded());

        JobInfoSchedulerService schedulerService = Robolectric.setupService(JobInfoSchedulerService.class);
        assertSame(RuntimeEnvironment.getApplication(), Trace$$ExternalSyntheticApiModelOutline0.getSchedulerApplicationContext(schedulerService));
        Trace$$ExternalSyntheticApiModelOutline0.finishSchedulerJob(schedulerService, null, false);
        assertTrue(shadowOf(schedulerService).getIsJobFinished());
        assertFalse(shadowOf(schedulerService).getIsRescheduleNeeded());

        // The variable is typed as a plain Service so that shadowOf returns the service shadow
        // that records foreground calls; the cast below gives the helper the type it takes.
        Service foregroundService = Robolectric.setupService(SystemForegroundService.class);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "work").build();
        Trace$$ExternalSyntheticApiModelOutline0.startForeground((SystemForegroundService) foregroundService, 7, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        assertEquals(7, shadowOf(foregroundService).getLastForegroundNotificationId());
        assertSame(notification, shadowOf(foregroundService).getLastForegroundNotification());
    }
}
