/*
 * Lets the user switch a geo alarm's schedule on or off and set its time and week days. The caller
 * must set both static alarms before showing the dialog. The controls are filled from editedAlarm,
 * and OK writes them into editedAlarm and then copies only the schedule fields into sourceAlarm.
 * Cancel leaves both alarms untouched.
 */
package alarmdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.alarm.GeoAlarm;

import com.altevo.dorvotix.R;

import java.util.Calendar;

/**
 * Switches a geo alarm on at a set time: once (the next time the clock shows it) or on the chosen
 * week days. The dialog edits a copy; OK writes the schedule back into the source alarm.
 */
public final class GeoAlarmSchedulingDialog extends DialogFragment {
    public static GeoAlarm sourceAlarm;
    public static GeoAlarm editedAlarm;

    /**
     * Index i of these ids is bound to repeatDays[i], where index 0 is Sunday.
     */
    static final int[] DAY_IDS = {R.id.schedule_day_0, R.id.schedule_day_1, R.id.schedule_day_2, R.id.schedule_day_3,
            R.id.schedule_day_4, R.id.schedule_day_5, R.id.schedule_day_6};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_geo_alarm_scheduling, null);
        CheckBox enabled = view.findViewById(R.id.schedule_enabled);
        TimePicker time = view.findViewById(R.id.schedule_time);
        CheckBox[] days = new CheckBox[7];
        enabled.setChecked(editedAlarm.scheduled);
        // An unscheduled alarm leaves the picker at its own starting time rather than the alarm's
        // stored one.
        if (editedAlarm.scheduled) {
            time.setHour(editedAlarm.hour);
            time.setMinute(editedAlarm.minute);
        }
        for (int i = 0; i < 7; i++) {
            days[i] = view.findViewById(DAY_IDS[i]);
            // Days are ticked only for a repeating schedule, so a one-off schedule opens with no
            // day chosen.
            days[i].setChecked(editedAlarm.repeatable && editedAlarm.repeatDays[i]);
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.editor_schedule)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    editedAlarm.hour = time.getHour();
                    editedAlarm.minute = time.getMinute();
                    // Repeating ends up true when at least one day is ticked; with none the
                    // schedule becomes a one-off.
                    editedAlarm.repeatable = false;
                    for (int i = 0; i < 7; i++) {
                        editedAlarm.repeatDays[i] = days[i].isChecked();
                        editedAlarm.repeatable |= days[i].isChecked();
                    }
                    // A one-off schedule is due the next time the clock shows the chosen time.
                    Calendar due = Calendar.getInstance();
                    due.set(Calendar.HOUR_OF_DAY, editedAlarm.hour);
                    due.set(Calendar.MINUTE, editedAlarm.minute);
                    due.set(Calendar.SECOND, 0);
                    // A time not after now falls to tomorrow. At 18:00, choosing 07:30 gives
                    // tomorrow's date and 20:00 gives today's; choosing the current minute also
                    // gives tomorrow.
                    if (!due.after(Calendar.getInstance()))
                        due.add(Calendar.DATE, 1);
                    editedAlarm.setDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DATE));
                    // The time, days and date are written even when the box is unticked; only this
                    // flag turns the schedule off.
                    editedAlarm.scheduled = enabled.isChecked();
                    copySchedule(editedAlarm, sourceAlarm);
                })
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(3))
                .create();
    }

    /**
     * The days are cloned so the two alarms never share one array.
     */
    static void copySchedule(GeoAlarm from, GeoAlarm to) {
        to.scheduled = from.scheduled;
        to.hour = from.hour;
        to.minute = from.minute;
        to.repeatable = from.repeatable;
        to.repeatDays = from.repeatDays.clone();
        to.setDate(from.year, from.month, from.day);
    }
}
