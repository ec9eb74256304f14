package connection;

import android.os.Binder;

import com.altevo.dorvotix.service.AlarmService;

/** Local binder handing the bound activity its AlarmService. */
public final class AlarmBinder extends Binder {
    /**
     * The service itself is handed over, so a bound activity calls it directly in its own process.
     */
    public final AlarmService service;

    public AlarmBinder(AlarmService service) {
        this.service = service;
    }
}
