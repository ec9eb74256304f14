/*
 * Drives the time alarm editor through the real main screen under Robolectric and checks what ends
 * up in the application's alarm list, in storage and on the list cards. Each test starts
 * MainActivity with notifications granted and the initial setup marked finished. It opens the
 * editor either with the add button or by clicking a stored alarm's card, then changes pickers and
 * menu settings and saves through the name dialog. Helpers idle the main looper after clicks
 * because dialogs, fragment transactions and list updates are posted to it. Saved data is checked
 * twice: in the in-memory list from the application and in a fresh AlarmList built from the same
 * context.
 */
package app.alarm.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.Alarm;
import app.alarm.AlarmList;
import app.alarm.TimeAlarm;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;

/** The time alarm editor, opened from the main screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class TimeAlarmEditorTest {
    /**
     * The application instance Robolectric creates for each test; its alarm list is the in-memory
     * one the editor updates.
     */
    private final DorvoTixApplication app = (DorvoTixApplication) RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * Runs every task queued on the main looper, so posted dialog shows, fragment commits and
     * adapter updates are done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The notification grant and the finished-setup flag are set before the activity is built,
     * since both are read as it starts; commit writes the preference synchronously so it is there
     * when setup runs.
     */
    private void startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Returns null once the editor is closed, which tests use to check that saving or going back
     * dismissed it.
     */
    private TimeAlarmSetupFragment editor() {
        return (TimeAlarmSetupFragment) activity.getSupportFragmentManager().findFragmentByTag("time_alarm_setup_fragment");
    }

    private View view(int id) {
        return editor().requireView().findViewById(id);
    }

    /**
     * Fails at once if the add button did not open the editor, so later view lookups do not work
     * on a null fragment.
     */
    private void openNewAlarm() {
        startMain();
        activity.findViewById(R.id.button_add_time_alarm).performClick();
        idle();
        assertNotNull(editor());
    }

    /**
     * Sets the picker directly; the editor reads the picker when saving, so no idle is needed
     * here.
     */
    private void setTime(int hour, int minute) {
        TimePicker picker = (TimePicker) view(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    /**
     * Clicks the repeat radio first, then toggles day buttons by child index in the days layout;
     * with no days given it only switches repeat on. Indexes 1 and 5 come out as "Mon, Fri" in the
     * saved description.
     */
    private void repeatOn(int... days) {
        view(R.id.radio_repeat).performClick();
        LinearLayout buttons = (LinearLayout) view(R.id.days_layout);
        for (int day : days)
            buttons.getChildAt(day).performClick();
    }

    /**
     * Save must pass validation and show the name dialog; the assert on the name field tells that
     * dialog apart from a warning dialog.
     */
    private AlertDialog saveAndAskName() {
        view(R.id.button_save).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.alarmNameEditText));
        return dialog;
    }

    /**
     * Typing the name then clicking OK saves the alarm; the idle lets the editor close and the
     * list refresh.
     */
    private void nameAndOk(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.alarmNameEditText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the standard message view of an alert dialog, which holds the warning texts checked
     * below.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens the editor's settings popup and fires one item by id, as a tap on that menu item
     * would.
     */
    private void chooseInSettings(int itemId) {
        view(R.id.button_settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Dialog fragments are found by tag in the activity's fragment manager and must already be
     * shown when this is called.
     */
    private Dialog dialogOf(String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void newRepeatingAlarmIsListedActiveAndStored() {
        openNewAlarm();
        setTime(6, 30);
        repeatOn(1, 5);
        nameAndOk(saveAndAskName(), "Wake up");

        // After saving, the editor fragment is gone and the in-memory list holds exactly the one
        // new alarm.
        assertNull(editor());
        AlarmList alarms = app.getAlarms();
        assertEquals(1, alarms.size());
        Alarm alarm = alarms.get(0);
        assertEquals("Wake up", alarm.name);
        assertEquals(3, alarm.type);
        assertEquals("06:30 (Mon, Fri)", alarm.description);

        // The list is measured and laid out by hand at 1080 by 1920 so the first view holder is
        // created and bound; without a layout pass findViewHolderForAdapterPosition returns null.
        RecyclerView list = activity.alarmsList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(card.findViewById(R.id.alarm_parameters));
        assertEquals("06:30 (Mon, Fri)", ((TextView) card.findViewById(R.id.alarm_parameters)).getText().toString());

        // A new AlarmList reads from storage, so this checks what was written, not the shared
        // in-memory object.
        Alarm stored = new AlarmList(app).getAlarmById(alarm.alarmId);
        assertEquals("Wake up", stored.name);
        assertEquals(3, stored.type);
        // Days 1 and 5 are set and day 0 is not, matching the two clicks in repeatOn.
        assertTrue(stored.repeatable && stored.repeatDays[1] && stored.repeatDays[5] && !stored.repeatDays[0]);
        assertEquals(6, stored.hour);
        assertEquals(30, stored.minute);
    }

    @Test
    public void pastOneShotTimeOffersTomorrowAndAcceptingSavesIt() {
        // Time of day in minutes, e.g. 07:05 gives 7 * 60 + 5 = 425.
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Skips runs near midnight: at least 2 minutes past it so minutes - 2 stays on today, and
        // before 23:58 to keep the run away from the date change.
        Assume.assumeTrue(minutes >= 2 && minutes < 23 * 60 + 58);
        openNewAlarm();

        // Picks today's date explicitly in the date dialog so the one-shot alarm is dated today.
        view(R.id.date_text).performClick();
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Two minutes before now, e.g. 425 - 2 = 423 gives hour 7 and minute 3, so the chosen date
        // and time lie in the past.
        setTime((minutes - 2) / 60, (minutes - 2) % 60);

        view(R.id.button_save).performClick();
        idle();
        // Instead of the name dialog, save shows the offer to move the alarm to tomorrow, and
        // nothing is stored yet.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.warning_time_in_past_change_to_tomorrow), message(offer));
        assertTrue(app.getAlarms().isEmpty());

        // Accepting the offer leads on to the name dialog; the saved alarm then carries tomorrow's
        // day and month with the chosen hour.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        nameAndOk((AlertDialog) ShadowDialog.getLatestDialog(), "Tomorrow");

        // Month is compared as Calendar's zero-based value, the same form setDate receives.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Alarm stored = new AlarmList(app).get(0);
        assertEquals("Tomorrow", stored.name);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), stored.day);
        assertEquals(tomorrow.get(Calendar.MONTH), stored.month);
        assertEquals((minutes - 2) / 60, stored.hour);
        assertEquals(3, stored.type);
    }

    @Test
    public void earlierDateWithLaterTimeOnlyWarns() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Only the upper bound matters here, so minutes + 2 stays on today, e.g. 1437 + 2 = 1439
        // is 23:59.
        Assume.assumeTrue(minutes < 23 * 60 + 58);
        openNewAlarm();

        view(R.id.date_text).performClick();
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Yesterday's date with a time two minutes ahead: the date is past even though the time of
        // day is later.
        now.add(Calendar.DAY_OF_MONTH, -1);
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        setTime((minutes + 2) / 60, (minutes + 2) % 60);
        view(R.id.button_save).performClick();
        idle();

        // This case gives the plain past-time warning, not the tomorrow offer, and saves nothing.
        assertEquals(app.getString(R.string.warning_time_in_past), message(ShadowDialog.getLatestDialog()));
        assertTrue(app.getAlarms().isEmpty());
    }

    @Test
    public void repeatWithoutDayWarnsAndDoesNotSave() {
        openNewAlarm();
        // Repeat is on but no day is chosen.
        repeatOn();
        view(R.id.button_save).performClick();
        idle();

        // The warning keeps the editor open and stores nothing.
        assertEquals(app.getString(R.string.warning_no_day_selected), message(ShadowDialog.getLatestDialog()));
        assertTrue(app.getAlarms().isEmpty());
        assertNotNull(editor());
    }

    @Test
    public void saveIsDisabledWhileNameIsEmpty() {
        openNewAlarm();
        // The name dialog opens with OK enabled; clearing the field disables it and a single
        // character enables it again.
        AlertDialog dialog = saveAndAskName();
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.isEnabled());

        dialog.findViewById(R.id.clearAlarmNameTextButton).performClick();
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.alarmNameEditText)).setText("N");
        assertTrue(ok.isEnabled());
    }

    @Test
    public void soundAndSnoozeChoicesAreStored() {
        openNewAlarm();
        // Repeat on day 3 so the save passes the day check.
        repeatOn(3);

        // Snooze on, 15-minute interval and 5 repeats; the interval is stored as 900, that is 15 *
        // 60.
        chooseInSettings(R.id.action_setup_snoozing);
        Dialog snooze = dialogOf("snooze_settings_dialog");
        ((CheckBox) snooze.findViewById(R.id.snoozing_enabled)).setChecked(true);
        ((RadioGroup) snooze.findViewById(R.id.snoozing_interval_group)).check(R.id.snoozing_interval_15min);
        ((RadioGroup) snooze.findViewById(R.id.snoozing_repeat_group)).check(R.id.snoozing_repeat_5x);
        ((AlertDialog) snooze).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // SeekBar progress 40 is stored as volumePercent 40.
        chooseInSettings(R.id.action_set_volume);
        Dialog volume = dialogOf("volume_dialog");
        ((SeekBar) volume.findViewById(R.id.volume_seek_bar)).setProgress(40);
        ((AlertDialog) volume).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The three flags are read before toggling, since each of the next three menu items flips
        // one flag and the test expects the inverted values.
        Alarm edited = editor().alarm;
        boolean loop = edited.loop, vibrate = edited.vibrate, increasing = edited.increasingVolume;
        chooseInSettings(R.id.action_sound_loop);
        chooseInSettings(R.id.action_enable_vibrations);
        chooseInSettings(R.id.action_enable_increasing_volume);

        // Choosing a ringtone starts the system ringtone picker for a result; the test feeds back
        // a content URI as the picked ringtone.
        chooseInSettings(R.id.action_choose_ringtone);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();

        nameAndOk(saveAndAskName(), "Sound");

        Alarm stored = new AlarmList(app).get(0);
        assertTrue(stored.snoozingEnabled);
        assertEquals(900, stored.snoozeInterval);
        assertEquals(5, stored.snoozeRepeat);
        assertEquals(40, stored.volumePercent);
        assertEquals(!loop, stored.loop);
        assertEquals(!vibrate, stored.vibrate);
        assertEquals(!increasing, stored.increasingVolume);
        assertEquals(tone, stored.ringtone);
    }

    /**
     * Builds a repeating 08:15 alarm on day 2, fills its description with the editor's static
     * summary helper and adds it to the in-memory list; the caller reads alarmId after the add.
     */
    private TimeAlarm storedAlarm() {
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = "Old";
        alarm.hour = 8;
        alarm.minute = 15;
        alarm.repeatable = true;
        alarm.repeatDays[2] = true;
        TimeAlarmSetupFragment.fillAlarmSummary(app.getResources(), alarm, false);
        app.getAlarms().addAlarm(alarm);
        return alarm;
    }

    /**
     * Like openNewAlarm, but opens the editor by clicking the first card so the stored alarm is
     * edited; the manual measure and layout create that card's view holder.
     */
    private void openByCard() {
        startMain();
        RecyclerView list = activity.alarmsList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertNotNull(editor());
    }

    @Test
    public void editingChangesThatAlarmNotANewOne() {
        long id = storedAlarm().alarmId;
        openByCard();
        setTime(9, 45);
        nameAndOk(saveAndAskName(), "Renamed");

        // One alarm in storage and in memory: saving the edited alarm replaced it instead of
        // adding a second one.
        AlarmList stored = new AlarmList(app);
        assertEquals(1, stored.size());
        assertEquals(1, app.getAlarms().size());
        Alarm alarm = stored.getAlarmById(id);
        assertEquals("Renamed", alarm.name);
        assertEquals(9, alarm.hour);
        assertEquals(45, alarm.minute);
        // Day 2 from storedAlarm shows as "Tue" in the new description.
        assertEquals("09:45 (Tue)", alarm.description);
    }

    @Test
    public void leavingWithoutSavingChangesNothing() {
        long id = storedAlarm().alarmId;
        openByCard();
        setTime(10, 0);
        repeatOn(4);
        // Back closes the editor without going through save.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        assertNull(editor());
        // Storage and the in-memory list both still hold 08:15 with day 4 off, so the unsaved
        // edits reached neither.
        Alarm alarm = new AlarmList(app).getAlarmById(id);
        assertEquals(8, alarm.hour);
        assertEquals(15, alarm.minute);
        assertFalse(alarm.repeatDays[4]);
        assertEquals(8, app.getAlarms().getAlarmById(id).hour);
        assertEquals(1, app.getAlarms().size());
    }
}
