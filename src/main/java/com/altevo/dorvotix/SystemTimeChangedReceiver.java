/*
 * Reacts to time, time zone and locale change broadcasts by rescheduling the next time alarm, but
 * only when at least one active time alarm exists. Missing or other actions are logged and
 * ignored. The alarm list is loaded through the application instance.
 */
package com.altevo.dorvotix;

import app.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.AlarmList;
import app.alarm.TimeAlarm;

import com.altevo.utils.log.Log;

/**
 * Receiver to be run at system time change to reschedule any time-based alarms.
 */
public class SystemTimeChangedReceiver extends BroadcastReceiver {
    /**
     * Default constructor.
     */
    public SystemTimeChangedReceiver() {
        super();
    }

    /**
     * Executed when the content is received.
     * @param context Application context.
     * @param intent Intent with content.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            Log.instance.log(5, "SystemTimeChangedReceiver: intent without action");
            return;
        }
        // Whitelists the three actions; anything else returns before the alarm list is loaded.
        switch (intent.getAction()) {
        case Intent.ACTION_TIME_CHANGED:
        case Intent.ACTION_TIMEZONE_CHANGED:
        case Intent.ACTION_LOCALE_CHANGED:
            break;
        default:
            Log.instance.log(5, "SystemTimeChangedReceiver: unknown action '" + intent.getAction() + "'");
            return;
        }
        AlarmList alarms = DorvoTixApplication.instance.getAlarms();
        // Counts only TimeAlarm instances, passing true as the second argument. A count of zero
        // returns early without rescheduling.
        if (alarms.countAlarms(TimeAlarm.class, true) == 0) {
            Log.instance.log(4, "SystemTimeChangedReceiver: no active time alarms");
            return;
        }

        switch (intent.getAction()) {
        // ACTION_TIME_CHANGED has the action string android.intent.action.TIME_SET, which is why
        // the log text says TIME_SET.
        case Intent.ACTION_TIME_CHANGED:
            Log.instance.log(4, "Sending reschedule alarms request to AlarmService (TIME_SET received)");
            break;
        case Intent.ACTION_TIMEZONE_CHANGED:
            Log.instance.log(4, "Sending reschedule alarms request to AlarmService (TIMEZONE_CHANGED received)");
            break;
        case Intent.ACTION_LOCALE_CHANGED:
            Log.instance.log(4, "Sending reschedule alarms request to AlarmService (LOCALE_CHANGED received)");
            break;
        default:
            Log.instance.log(4, "Sending reschedule alarms request to AlarmService (UNKNOWN received)");
            break;
        }

        // The rescheduling itself is done by AppUtils.rescheduleNextTimeAlarm with the receiver's
        // context, the same call the boot receiver makes.
        AppUtils.rescheduleNextTimeAlarm(context);
    }
}
