/*
 * Stores a date picked in a DatePickerDialog in the alarm, then shows the alarm's date, formatted
 * by TimeAlarmViews.formatDate, in the given TextView.
 */
package alarm.list;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import app.alarm.setup.TimeAlarmViews;

import app.alarm.Alarm;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final Alarm alarm;
    public final TextView date;
    public final Context context;

    public DateSetListener(final Alarm alarm, final TextView date, final Context context) {

        this.alarm = alarm;
        this.date = date;
        this.context = context;
    }

    @Override
    public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {

        // DatePicker reports month as 0 to 11, and it reaches setDate unchanged; the text is
        // rebuilt from the alarm rather than from the picker values.
        alarm.setDate(year, month, day);
        String dateString = TimeAlarmViews.formatDate(context.getResources(), alarm, true);
        date.setText(dateString);
    }
}
