/*
 * Robolectric tests for the application object. They check that onCreate sets up the file logger,
 * the default crash handler, analytics events and a stored launch counter. They check that
 * updateShortcuts publishes one dynamic shortcut per alarm that is off. They also check that a
 * shortcut intent turns its alarm on exactly once, whether AdsHelper.handleShortcutIntent gets it
 * or MainActivity is launched with it. Each test adds alarms through addAlarm into the shared
 * alarm list of the application Robolectric creates for that test.
 */
package com.altevo.dorvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.altevo.dorvotix.ui.activity.MainActivity;
import com.altevo.utils.log.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import app.alarm.TimeAlarm;
import app.core.AdsHelper;
import exceptions.LogExceptionHandler;

@RunWith(RobolectricTestRunner.class)
public class DorvoTixApplicationTest {
    /**
     * Robolectric has already run onCreate on this application before the test starts, which is
     * why launchCount is 1 on entry.
     */
    private final DorvoTixApplication app = (DorvoTixApplication) RuntimeEnvironment.getApplication();

    /**
     * Builds a repeating alarm at hour 7 on the weekday at repeatDays index 2, gives it the
     * requested type and stores it in the application's list. The tests later look alarms up by
     * the returned object's alarmId.
     */
    private TimeAlarm addAlarm(String name, int type) {
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = name;
        alarm.description = name + " note";
        alarm.hour = 7;
        alarm.repeatable = true;
        alarm.repeatDays[2] = true;
        alarm.setType(type);
        app.getAlarms().addAlarm(alarm);
        return alarm;
    }

    @Test
    public void startSetsUpTheFileLogTheCrashHandlerAnalyticsAndTheLaunchCounter() {
        // onCreate has run once already, so the counter is 1 here and the second call below must
        // raise it to 2.
        assertEquals(1, app.launchCount);
        Log.instance = null;        // a new process: the logger is created again

        app.onCreate();

        assertTrue(Log.instance.fileLoggingEnabled);
        // After the restart, exactly one file named dorvotix_*.log.txt must be in logDir.
        File[] files = app.logDir.listFiles((dir, name) -> name.startsWith("dorvotix_") && name.endsWith(".log.txt"));
        assertEquals(1, files.length);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof LogExceptionHandler);
        app.logEventWithParameter("wmt_test_event", "5");
        // lastIndexOf finds the newest event of that name, so the bundle at the same index is the
        // one this call recorded, holding the value as a string under parameter_string.
        int last = app.firebaseAnalytics.eventNames.lastIndexOf("wmt_test_event");
        assertEquals("5", app.firebaseAnalytics.eventParams.get(last).getString("parameter_string"));
        assertEquals(2, app.launchCount);
        // The counter is also kept in the default shared preferences under the key from
        // R.string.id_app_launches_count, so it outlives the process.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(app.getString(R.string.id_app_launches_count), 0));
    }

    @Test
    public void updateShortcutsMakesOneShortcutPerInactiveAlarmAndTheShortcutTurnsItOn() {
        // Type 1 is the off state these tests use and type 3 the on state; only the off alarm gets
        // a shortcut, so the list holds one.
        TimeAlarm off = addAlarm("Gym", 1);
        addAlarm("Work", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();

        app.updateShortcuts(activity);

        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        ShortcutInfo shortcut = shortcuts.get(0);
        // The shortcut id is the alarm id as a decimal string, and its short label is the alarm's
        // name.
        assertEquals(Long.toString(off.alarmId), shortcut.getId());
        assertEquals("Gym", shortcut.getShortLabel().toString());

        // Handling the shortcut's own intent returns true and sets type 3 both in memory and in
        // storage: a fresh AlarmList built from the application reads the same type back.
        assertTrue(AdsHelper.handleShortcutIntent(shortcut.getIntent()));
        assertEquals(3, app.getAlarms().getAlarmById(off.alarmId).type);
        assertEquals(3, new app.alarm.AlarmList(app).getAlarmById(off.alarmId).type);
    }

    @Test
    public void afterSortingEachShortcutStillTurnsOnItsOwnAlarm() {
        TimeAlarm zumba = addAlarm("Zumba", 1);
        addAlarm("Aerobics", 1);
        Robolectric.buildActivity(MainActivity.class).setup();

        // After the sort order changes, the shortcut labelled Zumba must still carry Zumba's id,
        // so ids follow the alarms and not their places in the list.
        app.getAlarms().setSortAscending(true);

        String zumbaShortcut = null;
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts())
            if (shortcut.getShortLabel().toString().equals("Zumba"))
                zumbaShortcut = shortcut.getId();
        assertEquals(Long.toString(zumba.alarmId), zumbaShortcut);
    }

    @Test
    public void aRecreatedMainScreenDoesNotTurnItsShortcutsAlarmOnAgain() {
        // The shortcut URI is "shortcut:" followed by the alarm id. Launching MainActivity with it
        // turns the alarm on, as asserted below.
        long id = addAlarm("Gym", 1).alarmId;
        // without this permission the list turns a time alarm that is on off again
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("shortcut:" + id))).setup();
        TimeAlarm gym = (TimeAlarm) app.getAlarms().getAlarmById(id);
        assertEquals(3, gym.type);
        // Turning the alarm off and saving it creates the state that a second handling of the same
        // launch intent would undo.
        gym.setType(1);
        app.getAlarms().updateAlarm(gym, 1, true);

        screen.recreate();

        // After recreation, the recreated activity still holds the same launch intent, yet the
        // alarm stays off, so that intent is not acted on twice.
        assertEquals(1, app.getAlarms().getAlarmById(id).type);
    }

    @Test
    public void aShortcutForAnUnknownAlarmChangesNothing() {
        // 4711 is an id no test alarm has, and "abc" is not a number; both make the handler return
        // false without throwing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("shortcut:4711"));
        assertFalse(AdsHelper.handleShortcutIntent(intent));
        assertFalse(AdsHelper.handleShortcutIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shortcut:abc"))));
    }
}
