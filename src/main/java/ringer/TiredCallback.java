package ringer;

import android.os.Handler;
import android.os.Message;

import app.alarm.Alarm;

import com.altevo.dorvotix.service.RingerService;

/** Ends an alarm that rang too long (message 1000 carries the alarm): reason 1 = tired. */
public final class TiredCallback implements Handler.Callback {
    public final RingerService service;

    public TiredCallback(RingerService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves other messages to the Handler's own handleMessage.
        if (msg.what != 1000)
            return false;
        // The alarm is reported as ended before the service stops.
        service.broadcastKilledAlarm((Alarm) msg.obj, 1);
        service.stopSelf();
        return true;
    }
}
