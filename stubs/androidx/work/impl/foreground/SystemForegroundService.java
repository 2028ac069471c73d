// Stand-in for androidx.work's SystemForegroundService (WorkManager's foreground service), which no
// registry here serves: only what the compiler demands, so the tracing helper compiles and runs.
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
