/*
 * Handles the boot broadcasts ACTION_BOOT_COMPLETED and QUICKBOOT_POWERON. It loads the alarm list
 * through the application, reschedules the next time alarm, and updates the alarm service status
 * only when alarms are active. Any other or missing action is logged, and the method returns
 * before touching alarms.
 */
package com.altevo.dorvotix;

import app.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.AlarmList;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.service.AlarmService;

/**
 * Receiver run at device boot to reschedule alarms and start the alarm service.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    /**
     * Default constructor.
     */
    public BootCompletedReceiver() {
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
            Log.instance.log(5, "BootCompletedReceiver: intent without action");
            return;
        }
        // Acts as a whitelist: only the two boot actions fall through to the work below, so the
        // next switch only picks a log text.
        switch (intent.getAction()) {
        case Intent.ACTION_BOOT_COMPLETED:
        case "android.intent.action.QUICKBOOT_POWERON":
            break;
        default:
            Log.instance.log(5, "BootCompletedReceiver: unknown action '" + intent.getAction() + "'");
            return;
        }

        switch (intent.getAction()) {
        case Intent.ACTION_BOOT_COMPLETED:
            Log.instance.log(4, "BootCompletedReceiver: starting AlarmService after device boot (BOOT_COMPLETED received)");
            break;
        case "android.intent.action.QUICKBOOT_POWERON":
            Log.instance.log(4, "BootCompletedReceiver: starting AlarmService after device boot (QUICKBOOT_POWERON received)");
            break;
        default:
            Log.instance.log(4, "BootCompletedReceiver: starting AlarmService after device boot (UNKNOWN received)");
            break;
        }

        AlarmList alarms = DorvoTixApplication.instance.getAlarms();
        // Whether alarms are active is read before rescheduling. It is true when countAlarms(null,
        // true) is above zero or any geo alarm is counted as scheduled.
        boolean activeAlarms = alarms.countAlarms(null, true) > 0 || alarms.countScheduledGeoAlarms() > 0;

        AppUtils.rescheduleNextTimeAlarm(context);

        if (activeAlarms) {
            AlarmService.updateServiceStatus(false);
        }
    }
}
