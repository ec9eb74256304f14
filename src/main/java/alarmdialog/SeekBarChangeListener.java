/*
 * Routes seek bar callbacks, by action code, to a percent label, a geo alarm's perimeter setting,
 * or an alarm screen's slide control. While the bar moves, the code updates the label or the
 * perimeter text, or finishes the alarm once progress passes 75. On release it stores the
 * converted perimeter in the geo alarm, or snaps the alarm slider back to 100 when muted and to 0
 * otherwise.
 */
package alarmdialog;

import android.widget.SeekBar;
import android.widget.TextView;


import com.altevo.dorvotix.ui.activity.AlarmActivity;

import app.alarm.GeoAlarm;
import app.alarm.setup.GeoAlarmSetupFragment;

import java.util.Locale;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final Object owner;
    public final int action;

    public SeekBarChangeListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (action) {
            case 0: {
                TextView view = (TextView) owner;
                // For example, progress 40 shows "40%"; the doubled percent sign in the format
                // produces a literal %.
                view.setText(String.format(Locale.getDefault(), "%d%%", progress));
                break;
            }
            case 2: {
                GeoAlarmSetupFragment fragment = (GeoAlarmSetupFragment) owner;
                fragment.updatePerimeterLabel();
                break;
            }
            default: {
                // Action 1 and every code other than 0 and 2 land here, so the owner must be an
                // AlarmActivity; dragging past 75 ends the alarm.
                if (progress > 75)
                    ((AlarmActivity) owner).alarmFinished();
                break;
            }
        }
    }

    private void startTrackingText(SeekBar seekBar) {}

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (action) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                break;
        }
    }
    private void startTrackingLabel(SeekBar seekBar) {}

    private void startTrackingPerimeter(SeekBar seekBar) {}

    private void startTrackingAlarm(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (action) {
            case 0:
            case 1:
                break;
            case 2:{
                GeoAlarmSetupFragment fragment = (GeoAlarmSetupFragment) owner;
                GeoAlarm alarm = (GeoAlarm) fragment.alarm;
                // A converted perimeter of 0 or less leaves the alarm's previous perimeter
                // unchanged, but the label is still refreshed.
                int perimeter = fragment.progressToPerimeter(fragment.perimeterBar.getProgress());
                if (perimeter > 0)
                    alarm.perimeter = perimeter;
                fragment.updatePerimeterLabel();
                break;
            }
            default:
                AlarmActivity activity = (AlarmActivity) owner;
                // After release the slider snaps to its resting end: 100 when muted, 0 otherwise.
                // A drag that stopped at 75 or below therefore does not stay partway.
                seekBar.setProgress(activity.muted ? 100 : 0);
        }
    }

    private void stopTrackingText(SeekBar seekBar) {}

    private void stopTrackingLabel(SeekBar seekBar) {}
}
