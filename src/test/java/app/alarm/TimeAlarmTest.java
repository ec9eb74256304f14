/*
 * Robolectric tests for TimeAlarm.createNotification, checking the seconds to the ring and to the
 * snooze, the text and the state it reports for one-time, overdue, snoozed and repeating alarms.
 * Due times are built from the current clock, so the assertions accept ranges instead of exact
 * values.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Calendar.add rolls over day, month and year; seconds are dropped, so the alarm falls up to a
     * minute before now + minutes, e.g. 125 gives secondsToAlarm in (7440, 7500].
     */
    private TimeAlarm oneShotIn(int minutes) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, minutes);
        TimeAlarm alarm = new TimeAlarm();
        alarm.setDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DATE));
        alarm.hour = due.get(Calendar.HOUR_OF_DAY);
        alarm.minute = due.get(Calendar.MINUTE);
        return alarm;
    }

    @Test
    public void oneShotDueInTwoHours() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The notification permission is granted first; createNotification is called with a false
        // second argument throughout.
        AlarmInfo info = oneShotIn(125).createNotification(context, false);
        assertTrue(info.secondsToAlarm > 124 * 60 && info.secondsToAlarm <= 125 * 60);
        // A one-time alarm that is not snoozed reports the same seconds for its snooze as for its
        // ring.
        assertEquals(info.secondsToAlarm, info.secondsToSnooze);
        // The text is part of the failure message; 125 minutes must be written as 2 hours.
        assertTrue(info.text, info.text.contains("2 " + context.getString(com.altevo.dorvotix.R.string.text_hours)));
        assertEquals(1, info.state);
    }

    @Test
    public void overdueAndSnoozedOneShots() {
        TimeAlarm alarm = oneShotIn(-10);
        AlarmInfo overdue = alarm.createNotification(context, false);
        assertTrue(overdue.secondsToAlarm < 0);
        // Once an alarm is overdue, its snooze seconds are Integer.MIN_VALUE and its text is the
        // overdue message.
        assertEquals(Integer.MIN_VALUE, overdue.secondsToSnooze);
        assertEquals(context.getString(com.altevo.dorvotix.R.string.text_alarm_overdue), overdue.text);

        // Type 5 with lastSnooze at now and a 600 s interval gives a snooze due in just under 600
        // seconds and the snoozed text.
        alarm.type = 5;
        alarm.snoozeInterval = 600;
        alarm.lastSnooze = System.currentTimeMillis();
        AlarmInfo snoozed = alarm.createNotification(context, false);
        assertEquals(context.getString(com.altevo.dorvotix.R.string.text_alarm_snoozed), snoozed.text);
        assertTrue(snoozed.secondsToSnooze > 590 && snoozed.secondsToSnooze <= 600);
    }

    @Test
    public void repeatingAlarmFindsItsNextDay() {
        Calendar now = Calendar.getInstance();
        TimeAlarm alarm = new TimeAlarm();
        alarm.repeatable = true;
        alarm.hour = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        // Only yesterday's weekday is on: the next ring is six days ahead, the time having passed today.
        alarm.repeatDays[(now.get(Calendar.DAY_OF_WEEK) + 5) % 7] = true;
        AlarmInfo info = alarm.createNotification(context, false);
        // Hour and minute equal the current time, but the seconds have passed, so the next ring is
        // just under six days away.
        assertTrue(info.secondsToAlarm > 5 * 86400 && info.secondsToAlarm <= 6 * 86400);

        // With no weekday set, no next ring exists: the seconds are Integer.MIN_VALUE and the
        // state is 2.
        alarm.repeatDays = new boolean[7];
        AlarmInfo undefined = alarm.createNotification(context, false);
        assertEquals(Integer.MIN_VALUE, undefined.secondsToAlarm);
        assertEquals(2, undefined.state);
    }
}
