/*
 * Copies each time change from a TimePicker straight into the alarm's hour and minute, with
 * nothing saved or validated here.
 */
package alarm.list;

import android.widget.TimePicker;

import app.alarm.Alarm;

public final class TimeChangedListener implements TimePicker.OnTimeChangedListener {

    public final Alarm alarm;

    public TimeChangedListener(final Alarm alarm) {
        this.alarm = alarm;
    }

    @Override
    public void onTimeChanged(final TimePicker timePicker, final int hour, final int minute) {

        // TimePicker reports hour as 0 to 23 whether or not it is shown in 24-hour mode.
        alarm.hour = hour;
        alarm.minute = minute;
    }
}
