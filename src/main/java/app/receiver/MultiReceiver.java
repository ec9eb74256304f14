/*
 * Dispatches broadcasts to one of three owners, chosen by the kind passed to the constructor, so
 * that one receiver class can serve an alarm service, a ringer service and an alarm screen. Each
 * branch checks the intent action, then casts target to the matching owner type and calls into it.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.service.AlarmService;
import com.altevo.dorvotix.service.RingerService;
import com.altevo.dorvotix.ui.activity.AlarmActivity;

import app.alarm.Alarm;

public final class MultiReceiver extends BroadcastReceiver {

    public final Object target;
    /**
     * Selects the branch in onReceive: 2 expects an AlarmService target, 3 a RingerService, and
     * any other value an AlarmActivity; a mismatched target throws ClassCastException on the cast.
     */
    public final int kind;

    /**
     * Receiver whose behaviour is selected by kind; target is the object it acts on.
     */
    public MultiReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (kind) {

            case 2: //AlarmService
                final AlarmService s = (AlarmService)target;
                // Broadcasts with a null action are dropped in every branch, which also keeps the
                // equals calls from throwing.
                if (intent.getAction() != null) {
                    String logMsg = "AlarmService::onCreate - ";

                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        // Reposting under the same id 666 replaces the existing notification
                        // instead of adding a second one.
                        s.notificationManager.notify(666, s.buildNotification());
                    }
                    else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // Vibration is restarted only when vibratingState is 3; any other state
                        // leaves the vibrator alone.
                        if (s.vibratingState == 3) {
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
                        Alarm killedAlarm = intent.getParcelableExtra(prefix + "alarm_object");
                        if (killedAlarm != null) {
                            // A missing extra yields null and is ignored; only a matching alarmId
                            // finishes the activity, so broadcasts for other alarms have no
                            // effect.
                            if (killedAlarm.alarmId == ((AlarmActivity)target).currentAlarm.alarmId) {
                                ((AlarmActivity)target).alarmFinished();
                            }
                        }
                    }
                }
                return;
        }
    }
}
