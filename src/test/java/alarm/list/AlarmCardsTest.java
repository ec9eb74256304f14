/*
 * Drives MainActivity under Robolectric with two saved time alarms, the active "Wake up" and the
 * inactive "Gym". Tests check the on-screen cards and the alarm list, both in memory and as
 * reloaded through a new AlarmList. The activity is built only after setUp has skipped the
 * first-run prompts. Each UI action is followed by idling the main looper, so posted work and
 * RecyclerView layout finish before the assertions run.
 */
package alarm.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.alarm.Alarm;
import app.alarm.AlarmList;
import app.alarm.TimeAlarm;
import app.alarm.setup.AlarmSetupFragmentBase;

/** The alarm list of the main screen: cards, switch, tap, selection and drag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AlarmCardsTest {
    private Application app;
    private AlarmList alarms;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the activity reads it.
        app.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(app), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        // Granted up front so no notification permission request interrupts the start.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity.permissionsChecked = true;
        MainActivity.foregroundLocationAsked = true;
        MainActivity.backgroundLocationAsked = true;
        MainActivity.helpShown = true;
        MainActivity.batteryWarningShown = true;
        // Index 0 is active (type 3) and index 1 inactive (type 1); every test relies on this
        // order.
        alarms = DorvoTixApplication.instance.getAlarms();
        alarms.addAlarm(timeAlarm("Wake up", 7, true));
        alarms.addAlarm(timeAlarm("Gym", 18, false));
    }

    @After
    public void tearDown() {
        // Only tests that called start have a controller; the lifecycle is ended in order pause,
        // stop, destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Repeating on all seven days keeps the alarm schedulable whatever day the test runs; type 3
     * is on and type 1 off, as switchTurnsAnAlarmOffAndOn checks.
     */
    private static TimeAlarm timeAlarm(String name, int hour, boolean active) {
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = name;
        alarm.hour = hour;
        alarm.repeatable = true;
        alarm.repeatDays = new boolean[] {true, true, true, true, true, true, true};
        alarm.setType(active ? 3 : 1);
        return alarm;
    }

    private void start() {
        // setup runs create, start, post-create, resume and visible, so the list is laid out
        // before any card is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper; without it, posted adapter updates, dialogs
        // and toasts would not have happened yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.alarmsCardList);
    }

    /**
     * Idles first so the holder reflects pending changes, then maps the alarm index to its adapter
     * position, which need not equal the index; the result is null if that card is not laid out.
     */
    private AlarmViewHolder card(int alarmIndex) {
        idle();
        return (AlarmViewHolder) list().findViewHolderForAdapterPosition(activity.alarmAdapter.toPosition(alarmIndex));
    }

    private static String stored(int index) {
        // A fresh AlarmList reads what was persisted rather than the shared in-memory list.
        return new AlarmList(RuntimeEnvironment.getApplication()).get(index).name;
    }

    @Test
    public void twoSavedAlarmsShowTwoCardsWithNamesAndSwitches() {
        start();
        assertEquals("Wake up", card(0).alarmName.getText().toString());
        assertTrue(card(0).activeSwitch.isChecked());
        assertEquals("Gym", card(1).alarmName.getText().toString());
        assertFalse(card(1).activeSwitch.isChecked());
        assertEquals(View.VISIBLE, card(1).activeSwitch.getVisibility());
    }

    @Test
    public void switchTurnsAnAlarmOffAndOn() {
        start();
        card(0).activeSwitch.performClick();
        idle();
        // Turning a card off must set type 1 both in the live list and in storage, and turning it
        // on again must restore type 3.
        assertEquals(1, alarms.get(0).type);
        assertEquals(1, new AlarmList(app).get(0).type);

        card(0).activeSwitch.performClick();
        idle();
        assertEquals(3, alarms.get(0).type);
        assertEquals(3, new AlarmList(app).get(0).type);
    }

    @Test
    public void switchingOnAPastOneShotAlarmMovesItToTomorrow() {
        // Makes Gym a one-shot midnight alarm dated two days ago, stored through updateAlarm
        // before the activity starts.
        Alarm gym = alarms.get(1);
        gym.repeatable = false;
        gym.hour = 0;
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        gym.setDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        alarms.updateAlarm(gym, 3, false);
        start();

        card(1).activeSwitch.performClick();
        idle();

        // Switching on a past one-shot alarm must move its stored day to tomorrow, turn it on and
        // show the matching toast.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Alarm stored = new AlarmList(app).get(1);
        assertEquals(3, stored.type);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), stored.day);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.text_time_alarm_set_for_tomorrow)));
    }

    @Test
    public void tappingACardOpensItsEditorWithThatAlarm() {
        start();
        long id = alarms.get(1).alarmId;
        card(1).alarmName.performClick();
        idle();
        // The tag must match the one MainActivity uses for the time alarm editor; the editor must
        // hold the tapped alarm, checked by id and name.
        AlarmSetupFragmentBase editor = (AlarmSetupFragmentBase) activity.getSupportFragmentManager().findFragmentByTag("time_alarm_setup_fragment");
        assertNotNull(editor);
        assertEquals(id, editor.alarm.alarmId);
        assertEquals("Gym", editor.alarm.name);
    }

    @Test
    public void longPressSelectsTheCardAndStartsTheActionMode() {
        start();
        // performLongClick returns whether the long click was consumed.
        assertTrue(card(1).itemView.performLongClick());
        idle();
        assertTrue(activity.isActionModeActive());
        assertTrue(alarms.get(1).selected);
        assertFalse(alarms.get(0).selected);
        assertEquals(View.VISIBLE, card(0).selectedCheckBox.getVisibility());
        assertTrue(card(1).selectedCheckBox.isChecked());

        // a second long press is not consumed while the action mode runs
        assertFalse(card(0).itemView.performLongClick());
    }

    @Test
    public void deleteRemovesTheSelectedAlarms() {
        start();
        card(0).itemView.performLongClick();
        idle();
        // performIdentifierAction runs the menu item as a tap on it would.
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        assertEquals(1, alarms.size());
        assertEquals("Gym", alarms.get(0).name);
        assertEquals(1, new AlarmList(app).size());
        assertFalse(activity.isActionModeActive());
        assertEquals("Gym", card(0).alarmName.getText().toString());
    }

    @Test
    public void deleteWithNothingSelectedShowsAMessage() {
        start();
        card(0).itemView.performLongClick();
        idle();
        card(0).selectedCheckBox.performClick();   // unselect the only selected card
        idle();
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        assertEquals(2, alarms.size());
        // With nothing selected, delete leaves both alarms and the action mode in place and only
        // shows the message dialog.
        assertTrue(activity.isActionModeActive());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.text_no_alarm_selected), message.getText().toString());
    }

    @Test
    public void selectAllSelectsEveryAlarmThenNone() {
        start();
        card(0).itemView.performLongClick();
        idle();
        // The same item toggles: the first press selects every alarm, the second clears them all.
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        idle();
        assertTrue(alarms.get(0).selected && alarms.get(1).selected);
        assertTrue(card(1).selectedCheckBox.isChecked());

        activity.actionMode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        idle();
        assertFalse(alarms.get(0).selected || alarms.get(1).selected);
        assertFalse(card(0).selectedCheckBox.isChecked());
    }

    @Test
    public void draggingAnAlarmStoresTheNewOrder() {
        start();
        activity.alarmAdapter.edition = 3;            // the drag handle is a PRO feature
        // Rebinding the cards lets them pick up the changed edition, so the handle becomes
        // visible.
        activity.alarmAdapter.notifyDataSetChanged();
        AlarmViewHolder first = card(0);
        View handle = first.dragHandle;
        assertEquals(View.VISIBLE, handle.getVisibility());

        int[] rv = new int[2];
        int[] h = new int[2];
        list().getLocationInWindow(rv);
        handle.getLocationInWindow(h);
        // Converts the handle's window position into list coordinates, touching its centre; for
        // example, a handle at window x 350 and 40 wide, in a list at x 0, gives x 370.
        float x = h[0] - rv[0] + handle.getWidth() / 2f;
        float y = h[1] - rv[1] + handle.getHeight() / 2f;
        // Dropping one pixel below the second card's bottom carries the first card past it.
        float target = card(1).itemView.getBottom() + 1;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 10-pixel steps, each timed dy ms after the down event; for example, y 100 and
        // target 301 give moves from 110 to 300.
        for (float dy = 10; y + dy < target; dy += 10) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + (long) dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        // The up event lands on the target, timed after every move.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, target, 0));
        idle();

        // The swapped order must show in the live list and in storage alike.
        assertEquals("Gym", alarms.get(0).name);
        assertEquals("Wake up", alarms.get(1).name);
        assertEquals("Gym", stored(0));
        assertEquals("Wake up", stored(1));
    }

    @Test
    public void anAddedAlarmGetsItsOwnCard() {
        start();
        // An alarm added after start must get its own card at index 2, while Gym keeps index 1.
        alarms.addAlarm(timeAlarm("Bus", 9, true));
        idle();
        assertEquals(3, alarms.size());
        assertEquals("Bus", card(2).alarmName.getText().toString());
        assertEquals("Gym", card(1).alarmName.getText().toString());
    }
}
