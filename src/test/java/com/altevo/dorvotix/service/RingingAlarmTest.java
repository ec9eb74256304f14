/*
 * Drives a due time alarm under Robolectric from the receiver to the ringing service and its
 * screen. storedAlarm puts an alarm in the application's shared list. ring delivers the alarm
 * intent to TimeAlarmReceiver, takes the service start it records and runs RingerService with it.
 * The service's foreground notification is the way in to its stop and snooze action intents and to
 * the full-screen AlarmActivity. Each test acts through one of these and checks the alarm's type
 * code, its snooze count and whether the service stopped itself, on the same alarm object the test
 * holds.
 */
package com.altevo.dorvotix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.TimeAlarmReceiver;
import com.altevo.dorvotix.ui.activity.AlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.alarm.AlarmList;
import app.alarm.TimeAlarm;
import app.util.RescheduleNextTimeAlarmTest;

@RunWith(RobolectricTestRunner.class)
public class RingingAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Snoozing is on with two snoozes and the type code starts at 3. The alarm goes into the
     * application's list so the receiver can find it by id. The name "Wake up" is what the
     * notification title and the screen's name text are checked against.
     */
    private TimeAlarm storedAlarm(boolean repeatable) {
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = "Wake up";
        alarm.repeatable = repeatable;
        alarm.snoozingEnabled = true;
        alarm.snoozeRepeat = 2;
        alarm.setType(3);
        DorvoTixApplication.instance.getAlarms().addAlarm(alarm);
        return alarm;
    }

    /** The scheduled intent reaches TimeAlarmReceiver; the ringer service it starts is run. */
    private RingerService ring(TimeAlarm alarm) {
        // The intent carries only the alarm's id, so the alarm must already be in the list that
        // storedAlarm filled.
        new TimeAlarmReceiver().onReceive(app, new Intent("com.altevo.dorvotix.TIME_ALARM")
                .putExtra("com.altevo.dorvotix.alarm_id", alarm.alarmId));
        // Robolectric records service starts instead of running them; the recorded intent is
        // checked to target RingerService and then replayed.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RingerService.class.getName(), started.getComponent().getClassName());
        // Start id 1 here; later commands in the tests use start ids 2 and 3.
        return Robolectric.buildService(RingerService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Index 0 is the stop action and index 1 the snooze action, as the titles checked in the first
     * test show. The saved intent is what the pending intent would deliver, so a test can feed it
     * back to onStartCommand.
     */
    private static Intent actionIntent(RingerService service, int index) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return shadowOf(notification.actions[index].actionIntent).getSavedIntent();
    }

    /** The ringing screen as the notification's full-screen intent opens it. */
    private static AlarmActivity ringingScreen(RingerService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent intent = shadowOf(notification.fullScreenIntent).getSavedIntent();
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    @Test
    public void dueAlarmRingsAndStopFromNotificationEndsIt() {
        // the device has an alarm sound and the alarm stream is at its lowest audible step
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 1 is checked again after onDestroy, so the ringer must leave the alarm stream
        // where it found it.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        TimeAlarm alarm = storedAlarm(false);
        RingerService service = ring(alarm);

        // Ringing moves the type code from 3 to 4.
        assertEquals(4, alarm.type);
        assertTrue(service.ringing);
        // set only once play() has returned
        assertNotNull(service.ringtone);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Wake up", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_stop_alarm), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.notification_snooze_alarm), notification.actions[1].title.toString());

        service.onStartCommand(actionIntent(service, 0), 0, 2);
        // Stop leaves type 1 on the held object and in a fresh AlarmList built from the app, so
        // the change was stored.
        assertEquals(1, alarm.type);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, new AlarmList(app).getAlarmById(alarm.alarmId).type);
        // onDestroy is called by hand because stopSelf under Robolectric only records the stop.
        service.onDestroy();
        assertEquals(null, service.ringtone);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void snoozeFromNotificationSnoozesAndCountsDown() {
        TimeAlarm alarm = storedAlarm(false);
        RingerService service = ring(alarm);

        // One snooze out of snoozeRepeat 2 leaves snoozesLeft at 1 and type 5.
        service.onStartCommand(actionIntent(service, 1), 0, 2);
        assertEquals(5, alarm.type);
        assertEquals(1, alarm.snoozesLeft);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // with no screen or watch service open, the ringer schedules the snooze itself
        service.onDestroy();
        // The pending intent of the alarm that RescheduleNextTimeAlarmTest.receiverAlarm returns
        // must carry this alarm's id; -1 is the default when the extra is absent.
        assertEquals(alarm.alarmId, shadowOf(RescheduleNextTimeAlarmTest.receiverAlarm(app).operation).getSavedIntent()
                .getLongExtra("com.altevo.dorvotix.alarm_id", -1));
    }

    @Test
    public void snoozeOnRingingScreenSnoozesAndClosesIt() {
        TimeAlarm alarm = storedAlarm(false);
        AlarmActivity screen = ringingScreen(ring(alarm));

        View snooze = screen.findViewById(R.id.snooze_alarm_button);
        assertEquals(View.VISIBLE, snooze.getVisibility());
        // A tap on the screen's snooze button gives the same result as the notification action:
        // type 5, one snooze left, and the screen closing.
        snooze.performClick();
        assertEquals(5, alarm.type);
        assertEquals(1, alarm.snoozesLeft);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ringingScreenShowsAlarmAndSlidingPastTheEndStopsIt() {
        TimeAlarm alarm = storedAlarm(false);
        RingerService service = ring(alarm);
        AlarmActivity screen = ringingScreen(service);

        assertEquals("Wake up", ((TextView) screen.findViewById(R.id.alarm_name_textview)).getText().toString());
        SeekBar slider = screen.findViewById(R.id.stop_alarm_seekbar);
        // Progress 60 does not stop the alarm but 80 does, so the stopping point lies above 60 and
        // at most at 80.
        slider.setProgress(60);
        assertTrue(!screen.isFinishing());
        slider.setProgress(80);
        assertTrue(screen.isFinishing());

        // The finishing screen starts the service with a stop intent; the test hands that recorded
        // intent to the running service as start 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(1, alarm.type);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tiredTimeoutKillsAlarmAndClosesRingingScreen() {
        TimeAlarm alarm = storedAlarm(false);
        RingerService service = ring(alarm);
        AlarmActivity screen = ringingScreen(service);

        // Five minutes of main-looper time with no user action sets off the ringer's timeout. The
        // alarm goes to type 1, screen and service end, and notification 667 carries the tired
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, alarm.type);
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.notification_alarm_killed_tired),
                shadowOf(manager).getNotification(667).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void stoppedRepeatingAlarmIsOnAgainWithAllSnoozes() {
        TimeAlarm alarm = storedAlarm(true);
        RingerService service = ring(alarm);
        // A snooze first drops snoozesLeft to 1; the alarm then rings again.
        service.onStartCommand(actionIntent(service, 1), 0, 2);
        service = ring(alarm);

        // Stopping a repeatable alarm returns it to type 3 with snoozesLeft back at snoozeRepeat,
        // 2.
        service.onStartCommand(actionIntent(service, 0), 0, 3);
        assertEquals(3, alarm.type);
        assertEquals(2, alarm.snoozesLeft);
    }

    @Test
    public void noSnoozeIsOfferedWithoutSnoozesLeft() {
        TimeAlarm alarm = storedAlarm(false);
        // With no snoozes left the notification has only its stop action and the screen hides the
        // snooze button.
        alarm.snoozesLeft = 0;
        RingerService service = ring(alarm);

        assertEquals(1, shadowOf(service).getLastForegroundNotification().actions.length);
        assertEquals(View.GONE, ringingScreen(service).findViewById(R.id.snooze_alarm_button).getVisibility());
    }
}
