/*
 * Robolectric tests that BootCompletedReceiver and SystemTimeChangedReceiver schedule an exact
 * alarm in AlarmManager for a time alarm that is on, and schedule nothing when the only time alarm
 * is off. scheduledAlarmId reads the pending intents held by the shadow AlarmManager and picks out
 * the one with the TIME_ALARM action to get its alarm id.
 */
package com.altevo.dorvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import app.alarm.TimeAlarm;

@RunWith(RobolectricTestRunner.class)
public class RescheduleReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void allowExactAlarms() {
        // Before each test the shadow AlarmManager reports that exact alarms may be scheduled, so
        // the receivers can take that path.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Makes a one-time alarm due two hours from now, so its trigger time lies in the future
     * whenever the test runs. Calendar.add rolls the day, month and year over when those two hours
     * cross midnight.
     */
    private TimeAlarm addTimeAlarm(int type) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, 2);
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = "Morning";
        alarm.setDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        alarm.hour = due.get(Calendar.HOUR_OF_DAY);
        alarm.minute = due.get(Calendar.MINUTE);
        alarm.setType(type);
        DorvoTixApplication.instance.getAlarms().addAlarm(alarm);
        return alarm;
    }

    /**
     * Returns the alarm id extra of the first scheduled alarm whose saved intent has the
     * TIME_ALARM action. It returns -1 when none has that action, and -1 is also the default if
     * the extra is absent.
     */
    private long scheduledAlarmId() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if ("com.altevo.dorvotix.TIME_ALARM".equals(intent.getAction())) {
                return intent.getLongExtra("com.altevo.dorvotix.alarm_id", -1);
            }
        }
        return -1;
    }

    @Test
    public void bootCompletedReschedulesTheTimeAlarms() {
        TimeAlarm alarm = addTimeAlarm(3);

        // The receiver is called directly with the broadcast intent and the application context.
        new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(alarm.alarmId, scheduledAlarmId());
    }

    @Test
    public void aSystemTimeChangeReschedulesTheTimeAlarms() {
        TimeAlarm alarm = addTimeAlarm(3);

        // This test covers ACTION_TIMEZONE_CHANGED and the next one covers ACTION_TIME_CHANGED.
        new SystemTimeChangedReceiver().onReceive(context, new Intent(Intent.ACTION_TIMEZONE_CHANGED));

        assertEquals(alarm.alarmId, scheduledAlarmId());
    }

    @Test
    public void aTimeChangeWithoutActiveTimeAlarmsSchedulesNothing() {
        // Type 1 is the off state, so the scheduled list must stay empty.
        addTimeAlarm(1);

        new SystemTimeChangedReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));

        assertTrue(shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
