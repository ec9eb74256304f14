/*
 * Robolectric tests for the "Edit all" dialog opened from the main screen's menu, checking what
 * its OK button writes to stored alarms and to the default preferences. setUp marks setup as
 * finished, grants permissions and sets MainActivity's static flags so no first-run prompt gets in
 * the way. It then adds one time alarm at volume 80 to the application's list and starts the
 * activity. Helpers open the dialog by its fragment tag, hand back a ringtone as the picker's
 * result and press the positive button, idling the main looper after each step. Assertions read a
 * fresh AlarmList, so they see what was persisted rather than objects held in memory.
 */
package alarmdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.alarm.AlarmList;
import app.alarm.TimeAlarm;

/** "Edit all" on the main screen: the default alarm parameters dialog. */
@RunWith(RobolectricTestRunner.class)
public class DefaultAlarmParametersDialogTest {
    /**
     * Returned as the picker's result; tests check stored ringtones and saved defaults against it
     * by equality or by its string form.
     */
    private static final Uri PICKED = Uri.parse("content://media/internal/audio/media/7");

    private Application app;
    private SharedPreferences prefs;
    private AlarmList alarms;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(app), Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is in place before the activity built below
        // reads its preferences.
        prefs.edit().putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_AUDIO);
        // These flags are static, so they must be set before the activity is built; a new activity
        // instance does not reset them.
        MainActivity.permissionsChecked = true;
        MainActivity.foregroundLocationAsked = true;
        MainActivity.backgroundLocationAsked = true;
        MainActivity.helpShown = true;
        MainActivity.batteryWarningShown = true;
        // Added to the application's shared list, which is the list the activity shows and the
        // dialog edits; volume 80 is what the later tests expect to survive when no target
        // applies.
        alarms = DorvoTixApplication.instance.getAlarms();
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = "Wake up";
        alarm.volumePercent = 80;
        alarms.addAlarm(alarm);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; fragment commits and click handlers posted
        // there do not run until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DefaultAlarmParametersDialog openEditAll() {
        // The menu click only schedules the dialog's fragment transaction, so findFragmentByTag
        // would return null without the idle that follows.
        shadowOf(activity).clickMenuItem(R.id.action_edit_all);
        idle();
        DefaultAlarmParametersDialog dialog = (DefaultAlarmParametersDialog)
                activity.getSupportFragmentManager().findFragmentByTag("alarms_parameters_dialog");
        assertNotNull(dialog);
        return dialog;
    }

    /** Opens "Edit all", picks a ringtone in the system picker and sets the volume to 30 %. */
    private DefaultAlarmParametersDialog openAndChoose() {
        DefaultAlarmParametersDialog dialog = openEditAll();
        // Clicking the ringtone text starts the system picker for a result; the next lines check
        // its action and then deliver RESULT_OK with the picked URI through the activity, as a
        // real picker would.
        dialog.ringtoneTextView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, PICKED));
        // setProgress calls the seek bar listener just as dragging would, so the dialog takes 30
        // as its volume.
        dialog.volumeSeekBar.setProgress(30);
        return dialog;
    }

    private static void ok(DefaultAlarmParametersDialog dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void editAllAppliesRingtoneAndVolumeToExistingTimeAlarms() {
        ok(openAndChoose());

        // A new AlarmList reads from storage, which proves the change was saved and not just
        // applied to the in-memory alarm.
        TimeAlarm stored = (TimeAlarm) new AlarmList(app).get(0);
        assertEquals(PICKED, stored.ringtone);
        assertEquals(30, stored.volumePercent);
        // The future-time-alarm switch is left at its initial state here, and the volume still
        // becomes the default for new time alarms.
        assertEquals(30, prefs.getInt(app.getString(R.string.id_default_time_alarm_sound_volume_percent), -1));
    }

    @Test
    public void editAllLeavesExistingTimeAlarmsWhenThatTargetIsOff() {
        DefaultAlarmParametersDialog dialog = openAndChoose();
        // Only the existing-time-alarm target is switched off; the future targets stay on, as the
        // default assertions below show.
        dialog.applyToExistingTimeAlarmsSwitch.setChecked(false);
        ok(dialog);

        TimeAlarm stored = (TimeAlarm) new AlarmList(app).get(0);
        assertEquals(80, stored.volumePercent);
        // The alarm never had a ringtone set, so it keeps one equal to Uri.parse("DEFAULT").
        assertEquals(Uri.parse("DEFAULT"), stored.ringtone);
        // the choice still becomes the default of new time alarms
        assertEquals(PICKED.toString(), prefs.getString(app.getString(R.string.id_default_time_alarm_ringtone), ""));
        assertEquals(30, prefs.getInt(app.getString(R.string.id_default_time_alarm_sound_volume_percent), -1));
    }

    @Test
    public void okWithoutAnyTargetChangesNothingAndKeepsTheDialog() {
        DefaultAlarmParametersDialog dialog = openAndChoose();
        // With all four targets off, OK must do nothing: the dialog stays open, a "no action"
        // toast appears and neither the alarm nor any default is written.
        dialog.applyToExistingGeoAlarmsSwitch.setChecked(false);
        dialog.applyToExistingTimeAlarmsSwitch.setChecked(false);
        dialog.applyToFutureGeoAlarmsSwitch.setChecked(false);
        dialog.applyToFutureTimeAlarmsSwitch.setChecked(false);
        ok(dialog);

        assertTrue(dialog.getDialog().isShowing());
        assertEquals(app.getString(R.string.text_no_action), ShadowToast.getTextOfLatestToast());
        assertEquals(80, new AlarmList(app).get(0).volumePercent);
        // contains() is used because an absent key proves no write at all, whereas a value check
        // would also pass if the old value were written back.
        assertFalse(prefs.contains(app.getString(R.string.id_default_time_alarm_sound_volume_percent)));
    }

    @Test
    public void okWithoutPickingARingtoneKeepsTheAlarmsRingtone() {
        DefaultAlarmParametersDialog dialog = openEditAll();
        // Only the volume is changed; no ringtone result is delivered.
        dialog.volumeSeekBar.setProgress(30);
        ok(dialog);

        TimeAlarm stored = (TimeAlarm) new AlarmList(app).get(0);
        assertEquals(Uri.parse("DEFAULT"), stored.ringtone);
        assertEquals(30, stored.volumePercent);
        // With no ringtone picked, no default ringtone key is written, while the volume is still
        // applied to the alarm.
        assertFalse(prefs.contains(app.getString(R.string.id_default_time_alarm_ringtone)));
    }

    @Test
    public void theAlarmsDefaultRingtoneIsNamedAsSuch() {
        DefaultAlarmParametersDialog dialog = openEditAll();

        // An alarm whose ringtone is the default shows the default-ringtone label in the dialog.
        assertEquals(app.getString(R.string.text_default_ringtone), dialog.ringtoneTextView.getText().toString());
    }

    @Test
    public void aDialogRestoredInANewProcessStillEditsTheStoredAlarms() {
        // a dialog that the system restores in a new process finds no list handed in
        DefaultAlarmParametersDialog.alarms = null;
        // Built with the no-argument constructor and a null static list, as the fragment manager
        // recreates it; OK must then fall back to the alarms the application holds, so the stored
        // volume still becomes 30.
        DefaultAlarmParametersDialog dialog = new DefaultAlarmParametersDialog();
        dialog.show(activity.getSupportFragmentManager(), "alarms_parameters_dialog");
        idle();
        dialog.volumeSeekBar.setProgress(30);
        ok(dialog);

        assertEquals(30, new AlarmList(app).get(0).volumePercent);
    }
}
