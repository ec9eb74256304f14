package timer;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.altevo.dorvotix.service.AlarmService;
import com.altevo.dorvotix.ui.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer tasks: 0 the delayed task after the application start (it only ends its timer), 1 the AlarmService
 * location watchdog (every 5 s while updates are requested), 3 MainActivity's list refresh.
 */
public final class LaunchTask extends TimerTask {
    /** A fix older than this many update intervals (at least 30 s) counts as lost. */
    public static final int STALE_INTERVALS = 3;

    public final Object owner;
    public final int kind;

    public LaunchTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((Timer) owner).cancel();
                break;
            case 1: {
                AlarmService service = (AlarmService) owner;
                LocationManager lm = service.locationManager;
                // GPS status is 2 when the provider is on, and 1 when it is off or there is no
                // LocationManager.
                service.gpsStatus = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 2 : 1;
                Location last = service.lastLocation;
                // Example: a 20 s interval allows 60 s, while a 5 s interval is raised to the 30 s
                // floor.
                long maxAge = Math.max(30000L, STALE_INTERVALS * service.updateInterval);
                // Location.getTime is wall-clock time, so it is compared with currentTimeMillis.
                if (last == null || System.currentTimeMillis() - last.getTime() > maxAge) {
                    service.locationStatus = 1;
                    // This runs on the Timer thread, so onNewLocation is posted to the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(() -> service.onNewLocation(null, false));
                }
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) owner;
                // The adapter may only be changed on the UI thread, not the Timer's.
                activity.runOnUiThread(() -> activity.alarmAdapter.notifyAlarmFieldChanged(3));
                break;
            }
            default:
                break;
        }
    }
}
