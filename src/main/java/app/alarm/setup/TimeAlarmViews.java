package app.alarm.setup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import alarm.list.ButtonClickListener;
import alarm.list.DateSetListener;
import alarm.list.RadioCheckListener;
import alarm.list.TimeChangedListener;

import app.alarm.Alarm;
import app.alarm.TimeAlarm;

import com.altevo.dorvotix.R;

import java.util.Calendar;

/** The time alarm editor's view helper: time picker, once / repeat choice, date and weekdays. */
public final class TimeAlarmViews {
    /** A counter the alarm screens reset. */
    public static int counter;

    /**
     * Indexed 0 to 6 from Sunday, matching Calendar.DAY_OF_WEEK minus 1.
     */
    private static final int[] DAY_NAMES = {R.string.editor_day_sun, R.string.editor_day_mon,
            R.string.editor_day_tue, R.string.editor_day_wed, R.string.editor_day_thu,
            R.string.editor_day_fri, R.string.editor_day_sat};

    public static void resetCounter() {
        counter = 0;
    }

    public static void init(Context context) {
    }

    /** The short name of a day, 0 being Sunday. */
    public static int dayNameRes(int day) {
        // A day outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return DAY_NAMES[day];
    }

    /** The alarm's date; with the weekday when withDay is set. */
    public static String formatDate(Resources res, Alarm alarm, boolean withDay) {
        Calendar calendar = Calendar.getInstance();
        // getInstance holds the current time. Clearing it makes the result depend only on year,
        // month and day.
        calendar.clear();
        // alarm.month is Calendar's zero-based month (0 is January), the same form
        // DatePickerDialog is given below.
        calendar.set(alarm.year, alarm.month, alarm.day);
        String date = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(calendar.getTime());
        if (!withDay)
            return date;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. For example, Wednesday is 4, which gives index 3,
        // editor_day_wed.
        return res.getString(dayNameRes(calendar.get(Calendar.DAY_OF_WEEK) - 1)) + ", " + date;
    }

    /** Fills the editor's views from the alarm and connects them to it. */
    public static void setupViews(Context context, View view, TimeAlarm alarm) {
        TimePicker timePicker = view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        timePicker.setHour(alarm.hour);
        timePicker.setMinute(alarm.minute);
        timePicker.setOnTimeChangedListener(new TimeChangedListener(alarm));

        TextView dateText = view.findViewById(R.id.date_text);
        dateText.setText(formatDate(context.getResources(), alarm, true));
        // The dialog starts at the alarm's date as read when the text is tapped, not when the
        // views are set up.
        dateText.setOnClickListener(v -> new DatePickerDialog(context,
                new DateSetListener(alarm, dateText, context), alarm.year, alarm.month, alarm.day).show());

        LinearLayout days = view.findViewById(R.id.days_layout);
        // Child i stands for entry i of repeatDays, so the layout must not have more children than
        // repeatDays has entries.
        for (int i = 0; i < days.getChildCount(); i++) {
            View button = days.getChildAt(i);
            button.setSelected(alarm.repeatDays[i]);
            button.setOnClickListener(new ButtonClickListener(alarm, i));
        }

        LinearLayout dateLayout = view.findViewById(R.id.date_layout);
        RadioGroup group = view.findViewById(R.id.repeat_group);
        // Checked before the listener is attached, so this check does not fire it.
        // applyRepeatChoice below sets the rows for the starting state instead.
        group.check(alarm.repeatable ? R.id.radio_repeat : R.id.radio_once);
        applyRepeatChoice(alarm, group.getCheckedRadioButtonId(), dateText, dateLayout, days);
        group.setOnCheckedChangeListener(new RadioCheckListener(alarm, dateText, dateLayout, days));
    }

    /** Toggles the repeat on a day and shows it on the day's button. */
    public static void toggleRepeatDay(View button, int day, Alarm alarm) {
        // day must be a valid index into repeatDays. The button shows the new value.
        alarm.repeatDays[day] = !alarm.repeatDays[day];
        button.setSelected(alarm.repeatDays[day]);
    }

    /** Once or repeat chosen: shows the date row or the weekdays row. */
    public static void applyRepeatChoice(Alarm alarm, int checkedId, TextView dateText, LinearLayout dateLayout, LinearLayout days) {
        // Any id other than radio_repeat counts as once, including -1 for no selection.
        alarm.repeatable = checkedId == R.id.radio_repeat;
        // The date row and the weekdays row are never visible together.
        dateLayout.setVisibility(alarm.repeatable ? View.GONE : View.VISIBLE);
        days.setVisibility(alarm.repeatable ? View.VISIBLE : View.GONE);
    }
}
