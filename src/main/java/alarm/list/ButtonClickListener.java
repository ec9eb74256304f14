/*
 * Handles clicks for one of seven buttons, each bound to a fixed slot index, and forwards the
 * clicked view, the slot and the alarm to TimeAlarmViews.toggleRepeatDay.
 */
package alarm.list;

import android.view.View;

import app.alarm.setup.TimeAlarmViews;

import app.alarm.Alarm;

public final class ButtonClickListener implements View.OnClickListener {

    public final Alarm alarm;
    public final int index;

    public ButtonClickListener(final Alarm alarm, final int childIndex) {

        this.index = childIndex;
        this.alarm = alarm;
    }

    @Override
    public void onClick(final View button) {

        // Indexes 0 through 5 pass through unchanged; any other value, including a negative one or
        // one above 6, is treated as 6.
        switch (index) {

            case 0:

                TimeAlarmViews.toggleRepeatDay(button, 0, alarm);
                break;

            case 1:

                TimeAlarmViews.toggleRepeatDay(button, 1, alarm);
                break;

            case 2:

                TimeAlarmViews.toggleRepeatDay(button, 2, alarm);
                break;

            case 3:

                TimeAlarmViews.toggleRepeatDay(button, 3, alarm);
                break;

            case 4:

                TimeAlarmViews.toggleRepeatDay(button, 4, alarm);
                break;

            case 5:

                TimeAlarmViews.toggleRepeatDay(button, 5, alarm);
                break;

            default:

                TimeAlarmViews.toggleRepeatDay(button, 6, alarm);
                break;
        }
    }
}
