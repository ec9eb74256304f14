/*
 * Forwards each change in a RadioGroup to TimeAlarmViews.applyRepeatChoice along with the alarm, a
 * text view and two containers, and leaves all handling of the choice to that method.
 */
package alarm.list;

import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.alarm.setup.TimeAlarmViews;

import app.alarm.Alarm;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final Alarm alarm;
    public final LinearLayout firstContainer;
    public final LinearLayout secondContainer;
    public final TextView textView;

    public RadioCheckListener(Alarm alarm, TextView textView, LinearLayout firstContainer, LinearLayout secondContainer) {

        this.alarm = alarm;
        this.textView = textView;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, int selectedRadio) {

        // selectedRadio is the checked button's view id, or -1 when the group is cleared, and is
        // passed on as it is.
        TimeAlarmViews.applyRepeatChoice(alarm, selectedRadio, textView, firstContainer, secondContainer);
    }
}
