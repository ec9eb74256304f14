/*
 * Handles the app's own TIME_ALARM broadcast by reading the alarm id from the extra. It starts the
 * ringer for a time alarm; for any other alarm, it changes the type and updates the alarm in the
 * list.
 */
package com.altevo.dorvotix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.Alarm;
import app.alarm.AlarmList;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.service.RingerService;

public class TimeAlarmReceiver extends BroadcastReceiver {
    /**
     * Default constructor.
     */
    public TimeAlarmReceiver() {
        super();
    }

    /**
     * Executed when the content is received.
     * @param context Application context.
     * @param intent Intent with content.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null || !intent.getAction().equals("com.altevo.dorvotix.TIME_ALARM")) {
            Log.instance.log(2, "TimeAlarmReceiver: unknown action '" + intent.getAction() + "'");
            return;
        }
        // The presence check matters because getLongExtra returns -1 both when the extra is absent
        // and when it is not a long.
        if (!intent.hasExtra("com.altevo.dorvotix.alarm_id")) {
            Log.instance.log(2, "TimeAlarmReceiver: no alarm id in the intent");
            return;
        }
        long alarmId = intent.getLongExtra("com.altevo.dorvotix.alarm_id", -1);
        AlarmList alarms = DorvoTixApplication.instance.getAlarms();

        Alarm alarm = alarms.getAlarmById(alarmId);

        if (alarm == null) {
            Log.instance.log(2, "TimeAlarmReceiver::start - unknown alarm id " + alarmId);
        } else {
            // Only TimeAlarm instances ring; an unknown id is just logged.
            if (alarm instanceof TimeAlarm) {
                Log.instance.log(4, "TimeAlarmReceiver: received request to set off alarm id " + alarmId);
                RingerService.startRinger(context, alarmId);
            } else {
                // Other alarms get type 3. A non-repeatable one also has its scheduled flag
                // cleared before updateAlarm is called with 1 and true.
                alarm.setType(3);
                if (!alarm.repeatable) {
                    ((GeoAlarm) alarm).scheduled = false;
                }
                alarms.updateAlarm(alarm, 1, true);
            }
        }
    }
}
