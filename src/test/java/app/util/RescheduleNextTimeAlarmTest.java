/*
 * Checks AppUtils.rescheduleNextTimeAlarm against Robolectric's alarm and notification managers.
 * Alarms are added to the application's list at offsets from the current time, the method is run,
 * and the test looks for the scheduled broadcast aimed at TimeAlarmReceiver, or for the
 * missed-alarm notification and the alarm's changed type. The oneShot and receiverAlarm helpers
 * are public static.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.TimeAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import app.alarm.AlarmList;
import app.alarm.TimeAlarm;

@RunWith(RobolectricTestRunner.class)
public class RescheduleNextTimeAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void allowExactAlarms() {
        // Lets the shadow alarm manager allow exact alarms in every test.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Adds an active one-shot time alarm due the given number of minutes from now. */
    public static TimeAlarm oneShot(String name, int minutesFromNow) {
        // Minutes are added to a Calendar so day, month and year roll over correctly; copying only
        // hour and minute drops the seconds, so the alarm is due at the start of that minute.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, minutesFromNow);
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = name;
        alarm.setDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        alarm.hour = due.get(Calendar.HOUR_OF_DAY);
        alarm.minute = due.get(Calendar.MINUTE);
        // Type 3 is the value the editor tests expect on saved alarms; the missed-alarm test
        // checks it changes to 1.
        alarm.type = 3;
        DorvoTixApplication.instance.getAlarms().addAlarm(alarm);
        return alarm;
    }

    /** The alarm that fires TimeAlarmReceiver, or null. */
    public static ShadowAlarmManager.ScheduledAlarm receiverAlarm(Context context) {
        // Only broadcasts whose intent names TimeAlarmReceiver count; any other scheduled pending
        // intent is skipped.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (shadowOf(a.operation).isBroadcast() && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(TimeAlarmReceiver.class.getName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void schedulesTheNearestDueTimeAlarmForTheReceiver() {
        oneShot("later", 120);
        // Added second but due sooner, so the choice must follow due time, not list order.
        TimeAlarm near = oneShot("near", 60);

        AppUtils.rescheduleNextTimeAlarm(context);

        ShadowAlarmManager.ScheduledAlarm scheduled = receiverAlarm(context);
        assertNotNull(scheduled);
        Intent intent = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals("com.altevo.dorvotix.TIME_ALARM", intent.getAction());
        assertEquals(near.alarmId, intent.getLongExtra("com.altevo.dorvotix.alarm_id", -1));
        // The alarm's minute drops the seconds of now, so the trigger can be up to a minute before
        // now + 60 minutes; 61 seconds covers that plus the run time.
        long expected = System.currentTimeMillis() + 60 * 60000L;
        assertTrue(Math.abs(scheduled.triggerAtTime - expected) < 61000);
    }

    @Test
    public void aOneShotAlarmMoreThanFiveMinutesOverdueIsTurnedOffWithAMissedNotice() {
        // Both are overdue, by 10 and 3 minutes; only the older one is switched off.
        TimeAlarm missed = oneShot("Wake up", -10);
        TimeAlarm recent = oneShot("Recent", -3);

        AppUtils.rescheduleNextTimeAlarm(context);

        assertEquals(1, missed.type);
        // Checked on the object and in storage, so the type change was persisted.
        assertEquals(1, new AlarmList(context).getAlarmById(missed.alarmId).type);
        assertEquals(3, recent.type);
        // The missed notice is posted under id 667 with the alarm's name as its text.
        Notification notice = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(667);
        assertNotNull(notice);
        assertEquals("Missed alarm", shadowOf(notice).getContentTitle().toString());
        assertEquals("Wake up", shadowOf(notice).getContentText().toString());
    }

    @Test
    public void withNoActiveAlarmLeftThePreviousScheduleIsCancelled() {
        TimeAlarm alarm = oneShot("only", 30);
        AppUtils.rescheduleNextTimeAlarm(context);
        assertNotNull(receiverAlarm(context));

        // Switching the alarm's type to 1 and updating it leaves no alarm to schedule.
        alarm.setType(1);
        DorvoTixApplication.instance.getAlarms().updateAlarm(alarm, 2, false);
        AppUtils.rescheduleNextTimeAlarm(context);

        // The second run removed the earlier receiver broadcast rather than leaving it in place.
        assertNull(receiverAlarm(context));
    }
}
