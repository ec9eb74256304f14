package alarm.list;

import android.view.View;

import com.google.android.gms.internal.measurement.i4_2;

import app.alarm.Alarm;

/**
 * One listener per button, set up with that button's child index.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final Alarm alarm;
    public final int index;

    public ButtonClickListener(final Alarm alarm, final int childIndex) {

        this.index = childIndex;
        this.alarm = alarm;
    }

    @Override
    public void onClick(final View button) {

        // Indexes 0-5 pass straight through; any other index, negative ones included, is sent as
        // 6.
        switch (index) {

            case 0:

                i4_2.r(button, 0, alarm);
                break;

            case 1:

                i4_2.r(button, 1, alarm);
                break;

            case 2:

                i4_2.r(button, 2, alarm);
                break;

            case 3:

                i4_2.r(button, 3, alarm);
                break;

            case 4:

                i4_2.r(button, 4, alarm);
                break;

            case 5:

                i4_2.r(button, 5, alarm);
                break;

            default:

                i4_2.r(button, 6, alarm);
                break;
        }
    }
}
