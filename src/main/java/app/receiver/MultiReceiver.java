package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.measurement.n8;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.service.AlarmService;
import com.altevo.dorvotix.service.RingerService;
import com.altevo.dorvotix.ui.activity.AlarmActivity;

import app.alarm.Alarm;
import q3.f0_2;
import q3.q1_2;
import q3.s1_2;
import q3.w0_2;

/**
 * One receiver type serves several owners; kind picks the branch and target must be the matching
 * owner type, or the cast in onReceive throws ClassCastException.
 */
public final class MultiReceiver extends BroadcastReceiver {

    public final Object target;
    public final int kind;

    /**
     * Receiver whose behaviour is selected by kind; target is the object it acts on.
     */
    public MultiReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * AppMeasurement.
     */
    public MultiReceiver(s1_2 target) {
        // Kind 1 is fixed here so the measurement branch always sees an s1_2 target.
        kind = 1;
        this.target = target;
    }
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (kind) {
            case 0: //androidx
                ((androidx.fragment.app.g_2)target).h();
                return;
            case 1: //AppMeasurement
                final s1_2 measurement = (s1_2)target;
                // Only this branch checks for a null intent; the other branches call
                // intent.getAction() directly and would throw on null.
                if (intent == null) {
                    final w0_2 logger = measurement.u;
                    s1_2.l(logger);
                    logger.x.a("App receiver called with null intent");
                    return;
                }
                final String action = intent.getAction();
                if (action == null) {
                    final w0_2 logger = measurement.u;
                    s1_2.l(logger);
                    logger.x.a("App receiver called with null action");
                    return;
                }

                // Each arrow case ends at its closing brace with no fall-through, so the trailing
                // return covers every action.
                switch (action) {
                    case "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                        final w0_2 logger = measurement.u;
                        s1_2.l(logger);
                        logger.C.a("[sgtm] App Receiver notified batches are available");
                        {
                            final q1_2 scheduler = measurement.v;
                            s1_2.l(scheduler);
                            // The work is handed to the scheduler instead of running on the
                            // broadcast thread; the receiver itself is passed along.
                            scheduler.p(new androidx.activity.i_2(18, this));

                        }
                    }
                    case "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                        n8.a();
                        // Trigger handling runs only when the R0 flag check passes; otherwise the
                        // action is accepted and nothing is logged.
                        if (measurement.s.q(null, f0_2.R0)) {
                            final w0_2 logger = measurement.u;
                            s1_2.l(logger);
                            logger.C.a("App receiver notified triggers are available");
                            final q1_2 scheduler = measurement.v;
                            s1_2.l(scheduler);
                            scheduler.p(new androidx.activity.i_2(19, measurement));
                        }
                    }
                    default -> {
                        final w0_2 logger = measurement.u;
                        s1_2.l(logger);
                        logger.x.a("App receiver called with unknown action");
                    }
                }
                return;

            case 2: //AlarmService
                final AlarmService s = (AlarmService)target;
                if (intent.getAction() != null) {
                    String logMsg = "AlarmService::onCreate - ";

                    // Screen-on and unlock both repost the notification under the fixed id 666,
                    // replacing the earlier one instead of adding another.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        s.notificationManager.notify(666, s.buildNotification());
                    }
                    else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // Vibration restarts on screen-off only in state 3.
                        if (s.vibrationState == 3) {
                            logMsg += "screen went off, restarting vibrations";
                            Log.instance.log(5, logMsg);

                            DorvoTixApplication.instance.getVibratorController().vibrate(AlarmService.vibrationPattern);
                        }
                    }
                }
                return;

            case 3: //RingerService

                if (intent.getAction() != null) {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        Log.instance.log(5, "RingerService::onCreate - screen went off, restarting vibrations");
                        RingerService s2 = (RingerService)target;
                        s2.startVibrate();
                    }
                }
                return;

            default: //AlarmActivity

                //receiver for the alarm-killed broadcast
                final String prefix = "com.altevo.dorvotix.";
                if (intent.getAction() != null) {
                    if (intent.getAction().equals(prefix + "alarm_killed")) {
                        // The extra may be missing or of another type, so null is tolerated and
                        // ignored.
                        Alarm killedAlarm = intent.getParcelableExtra(prefix + "alarm_object");
                        if (killedAlarm != null) {
                            // Matching by alarmId means a kill broadcast for a different alarm
                            // leaves this activity open.
                            if (killedAlarm.alarmId == ((AlarmActivity)target).alarm.alarmId) {
                                ((AlarmActivity)target).alarmFinished();
                            }
                        }
                    }
                }
                return;
        }
    }
}
