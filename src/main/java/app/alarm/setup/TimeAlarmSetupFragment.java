/*
 * Provides the screen for creating or editing a clock-time alarm that fires once or repeats on
 * chosen weekdays. onCreate sets the inherited alarm field in one of three ways: it restores it
 * from saved state, takes an existing TimeAlarm, or builds a new one with a default time and the
 * user's stored sound preferences. The other methods all read that field, so onCreate must run
 * first. onCreateView binds the layout to the alarm. Before saving, preSaveEditedAlarm checks the
 * alarm and, when it passes, fillAlarmSummary rewrites its name and description.
 */
package app.alarm.setup;

import alarmdialog.DialogOkHandler;
import alarmdialog.MultiActionClickListener;
import alarmdialog.SnoozeSettingsDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.alarm.TimeAlarm;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.HelpScreenActivity;
import com.altevo.dorvotix.ui.activity.MainActivity;

import java.util.Calendar;
import java.util.Locale;

import dialog.DialogHelper;

public class TimeAlarmSetupFragment extends AlarmSetupFragmentBase {
    /**
     * Set from R.id.date_text in onCreateView, so it stays null until the view has been created.
     */
    public TextView dateText;

    /**
     * Builds description as the zero-padded time plus an optional summary in parentheses, and
     * overwrites name with the bare time only when setAlarmName is true; for example, 7:05
     * repeating on day indexes 0 and 2 gives "07:05 (<day0>, <day2>)".
     */
    public static void fillAlarmSummary(Resources res, TimeAlarm timeAlarm, boolean setAlarmName)
    {
        // rebuild the alarm's label and summary from its time and days

        Locale locale = Locale.getDefault();
        // %02d pads each part to two digits, so hour 7 and minute 5 give "07:05".
        String timeAlarmLabel = String.format(locale, "%02d:%02d", timeAlarm.hour, timeAlarm.minute);

        String summaryData = "";

        if (timeAlarm.repeatable) {         // repeated alarm - set summary days of week

            StringBuilder stringBuilder = new StringBuilder();

            // Days are listed in index order 0 to 6, whatever order they were selected in.
            for (int day = 0; day < 7; day++) {

                if (timeAlarm.repeatDays[day]) {

                    final String dayName = res.getString(TimeAlarmViews.dayNameRes(day));

                    // Adds the separator before every name except the first, so no comma is left
                    // leading or trailing.
                    if (stringBuilder.length() > 0)
                        stringBuilder.append(", ");

                    stringBuilder.append(dayName);
                }
            }
            summaryData = stringBuilder.toString();
        }
        else {
            // set-once alarm - set summary date
            summaryData = TimeAlarmViews.formatDate(res, timeAlarm, false);
        }

        if (setAlarmName)
            timeAlarm.name = timeAlarmLabel;

        // The parentheses are added only for a non-empty summary, so a repeating alarm with no
        // days set gets a description of just the time.
        if (!summaryData.isEmpty())
            summaryData = " (" + summaryData + ")";

        timeAlarm.description = timeAlarmLabel + summaryData;
    }


    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {

        Log.instance.log(5, "TimeAlarmSetupFragment::onOptionsItemSelected started");

        if (item.getItemId() == R.id.action_setup_snoozing) {

            // Returning false leaves the item unhandled while the fragment has no context.
            if (getContext() == null)
                return false;

            Log.instance.log(5, "TimeAlarmSetupFragment::onOptionsItemSelected - setting snoozing");

            AppCompatActivity activity = getAppActivity();
            if (activity == null)
                return false;

            // The dialog gets its alarm through this static field, so it must be assigned before
            // show; the cast assumes the alarm is a TimeAlarm.
            SnoozeSettingsDialog.snoozeAlarm = (TimeAlarm) alarm;
            new SnoozeSettingsDialog().show(activity.getSupportFragmentManager(), "snooze_settings_dialog");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        Log.instance.log(5, "TimeAlarmSetupFragment::onPrepareOptionsMenu started");
        super.onPrepareOptionsMenu(menu);

        // The snoozing item's check mark is refreshed from the alarm each time the menu is
        // prepared.
        MenuItem item = menu.findItem(R.id.action_setup_snoozing);
        if (item != null)
            item.setChecked(alarm.snoozingEnabled);

        // hide menu items that are not used for time alarm
        item = menu.findItem(R.id.action_alarm_perimeter);
        if (item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_geo_alarm_stay_on);
        if (item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_schedule_geo_alarm);
        if (item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_map_type);
        if (item != null)
            item.setVisible(false);
        Log.instance.log(5, "TimeAlarmSetupFragment::onPrepareOptionsMenu finished");
    }


    //  ==============================================================================================================
    //  Fragment - override of fragment methods
    //  ==============================================================================================================


    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState)
    {
        Log.instance.log(5, "TimeAlarmSetupFragment::onSaveInstanceState started");
        // Uses the same key that onCreate checks, so a recreated fragment gets this alarm back
        // instead of building a new one.
        outState.putParcelable("com.altevo.dorvotix.alarm_data", alarm);
        Log.instance.log(5, "TimeAlarmSetupFragment::onSaveInstanceState finished");
    }


    @Override
    public final String getHelpTopic(){
        return "time_alarm_setup_fragment";
    }

    @Override
    public final int getHelpTitleId(){
        return R.string.help_time_alarm_setup;
    }


    @Override
    public final boolean preSaveEditedAlarm()
    {
        // Returns false, which cancels the save, when no activity is attached; the cast assumes
        // the host is a MainActivity.
        MainActivity mainActivity = (MainActivity) getAppActivity();
        if (mainActivity == null)
            return false;

        // check whether selected days of week array is empty
        boolean someDaySet = false;
        if (((TimeAlarm) alarm).repeatable) {        // repeated alarm
            // The loop stops at the first selected day, because one day is enough to pass.
            for (int day=0; day < 7; day++) {
                if (((TimeAlarm) alarm).repeatDays[day]) {    // repeat that day is set
                    someDaySet = true;
                    break;
                }
            }
            if (!someDaySet)
            {
                DialogHelper.showWarning(mainActivity, mainActivity.getString(R.string.warning_no_day_selected), null);
                return false;
            }
        }
        else
        {
            // check whether the set time has already passed today
            int status = TimeAlarm.computeStatus(mainActivity, (TimeAlarm) alarm).secondsToAlarm;
            if (status <= 0) {
                Calendar now = Calendar.getInstance();
                // Compares only the time of day. At 08:30 an alarm set for 07:15 has 8 > 7, so the
                // user is offered a move to tomorrow. At 07:15 the same alarm fails both tests
                // (minute 15 is not > 15), so only the plain warning appears.
                if (now.get(Calendar.HOUR_OF_DAY) > ((TimeAlarm) alarm).hour ||
                        (now.get(Calendar.HOUR_OF_DAY) == ((TimeAlarm) alarm).hour && now.get(Calendar.MINUTE) > ((TimeAlarm) alarm).minute))
                {
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
                    alertDialogBuilder.setTitle(mainActivity.getString(R.string.app_name));
                    alertDialogBuilder.setMessage(mainActivity.getString(R.string.warning_time_in_past_change_to_tomorrow));
                    // Pressing OK passes code 4 and this fragment to DialogOkHandler; cancel just
                    // closes the dialog.
                    alertDialogBuilder.setPositiveButton(mainActivity.getString(android.R.string.ok), new DialogOkHandler(4, this));
                    alertDialogBuilder.setNegativeButton(mainActivity.getString(android.R.string.cancel), null);
                    alertDialogBuilder.show();

                    // The save stops here in both branches; any later action is left to the
                    // dialog's OK handler.
                    return false;
                }
                else {
                    DialogHelper.showWarning(mainActivity, mainActivity.getString(R.string.warning_time_in_past), null);
                    return false;
                }
            }
        }

        // Runs only after the checks pass, replacing the alarm's name with its time label.
        fillAlarmSummary(getResources(), (TimeAlarm) alarm, true);
        return true;
    }


    //  ==============================================================================================================
    //  Fragment - standard fragment methods implementation
    //  ==============================================================================================================


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Log.instance.log(5, "TimeAlarmSetupFragment::onCreate started");
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, so edits survive recreation and are not reloaded from
        // getAlarmOfType.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.altevo.dorvotix.alarm_data")) {
            // restore state
            Log.instance.log(5, "TimeAlarmSetupFragment::onCreate - reading alarm from savedInstanceState");
            alarm = savedInstanceState.getParcelable("com.altevo.dorvotix.alarm_data");
        }
        else
        {
            alarm = getAlarmOfType(TimeAlarm.class);
            if (alarm == null)
            {
                Log.instance.log(5, "TimeAlarmSetupFragment::onCreate - creating new time alarm");
                // creating new time alarm:

                // if it is already 06:00 or later, set first alarm to tomorrow
                // set time to 07:00 as default
                Calendar calendar = Calendar.getInstance();
                // From 06:00 onward the default moves to the next day. At 05:30 the new alarm is
                // 07:00 today; at 06:10 it is 07:00 tomorrow, even though 07:00 today is still
                // ahead.
                if (calendar.get(Calendar.HOUR_OF_DAY) >= 6)
                    calendar.add(Calendar.DATE, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 7);
                calendar.set(Calendar.MINUTE, 0);

                Context context = getContext();
                TimeAlarm timeAlarm = new TimeAlarm();

                // apply the user's default time alarm settings, where stored
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Each default is applied only when its key is stored, otherwise the new TimeAlarm
                // keeps its own initial value.
                if (preferences.contains(context.getString(R.string.id_default_time_alarm_ringtone)))
                    timeAlarm.setRingtone(Uri.parse(preferences.getString(context.getString(R.string.id_default_time_alarm_ringtone), "")));
                if (preferences.contains(context.getString(R.string.id_default_time_alarm_vibrations)))
                    timeAlarm.vibrate = preferences.getBoolean(context.getString(R.string.id_default_time_alarm_vibrations), true);
                if (preferences.contains(context.getString(R.string.id_default_time_alarm_sound_volume_percent)))
                    timeAlarm.volumePercent = preferences.getInt(context.getString(R.string.id_default_time_alarm_sound_volume_percent), -1);
                if (preferences.contains(context.getString(R.string.id_default_time_alarm_sound_increasing)))
                    timeAlarm.increasingVolume = preferences.getBoolean(context.getString(R.string.id_default_time_alarm_sound_increasing), true);

                // The field is assigned before the date and time are set, but the same object is
                // changed in place, so the result is the same.
                alarm = timeAlarm;
                // Calendar.MONTH is zero-based and is passed on unchanged.
                timeAlarm.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                timeAlarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
                timeAlarm.minute = calendar.get(Calendar.MINUTE);
            }
            else {
                Log.instance.log(5, "TimeAlarmSetupFragment::onCreate - editing existing time alarm");
            }
        }
        Log.instance.log(5, "TimeAlarmSetupFragment::onCreate finished");
    }


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.instance.log(5, "TimeAlarmSetupFragment::onCreateView started");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_time_alarm_setup, container, false);

        dateText = v.findViewById(R.id.date_text);

        // setupView runs after dateText is found but before the time-alarm views are filled in.
        setupView(container, v);

        // initialize GUI contents
        Log.instance.log(5, "TimeAlarmSetupFragment::onCreateView - initializing date layout");
        // Fills the views from the alarm chosen in onCreate, so they show the restored, existing
        // or new values.
        TimeAlarmViews.setupViews(getContext(), v, (TimeAlarm) alarm);

        AppCompatActivity activity = getAppActivity();
        if (activity != null)
            HelpScreenActivity.showHelp(activity, R.string.help_time_alarm_setup, "time_alarm_setup_fragment", true);

        Button button = v.findViewById(R.id.button_settings);
        // The settings button's clicks go to MultiActionClickListener with this fragment, code 5
        // and the button itself.
        button.setOnClickListener(new MultiActionClickListener(this, 5, button));

        Log.instance.log(5, "TimeAlarmSetupFragment::onCreateView finished");
        return v;
    }
}
