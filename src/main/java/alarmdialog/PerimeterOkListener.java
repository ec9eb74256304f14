/*
 * Applies the OK press of the perimeter dialog. It parses the fields that apply, converts them
 * from the display unit to meters, clamps them to at least 10 and at most the maximum, and stores
 * them. With no current alarm, the enter, leave and maximum values go to preferences; with an
 * alarm, only its perimeter is replaced. Afterwards the listener, cast to GeoAlarmSetupFragment,
 * moves its perimeter bar and label to the alarm's perimeter.
 */
package alarmdialog;

import static alarmdialog.AlarmPerimeterDialog.currentAlarm;
import static alarmdialog.AlarmPerimeterDialog.listener;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.alarm.GeoAlarm;
import app.alarm.setup.GeoAlarmSetupFragment;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;

import androidx.fragment.app.FragmentActivity;

/** Click event on ok button */
public final class PerimeterOkListener implements DialogInterface.OnClickListener {

    public final EditText enterText;
    public final EditText leaveText;
    public final EditText maxText;
    public final SharedPreferences preferences;
    public final FragmentActivity context;


    public PerimeterOkListener(EditText enter, EditText leave, EditText max, SharedPreferences preferences, FragmentActivity ctx){
        enterText = enter;
        leaveText = leave;
        maxText = max;
        this.preferences = preferences;
        this.context = ctx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        int enterPerimeter;
        int leavePerimeter;
        // Left at -1 when editing an alarm, which turns off the upper clamp below, because both
        // clamp checks require maximum > 0.
        int maximum = -1;
        try {
            // A field whose row is hidden is not parsed, since it holds no text and parseInt would
            // throw; -1 marks it unused.
            if (currentAlarm != null && currentAlarm.direction != GeoAlarm.ENTER)
                enterPerimeter = -1;
            else
                enterPerimeter = Integer.parseInt(enterText.getText().toString());

            if (currentAlarm != null && currentAlarm.direction != GeoAlarm.LEAVE)
                leavePerimeter = -1;
            else
                leavePerimeter = Integer.parseInt(leaveText.getText().toString());

            if (currentAlarm == null)
                maximum = Integer.parseInt(maxText.getText().toString());
        }
        catch (NumberFormatException e) {
            // Any unparsable field, such as empty text or a number beyond int range, drops the
            // whole input and nothing is saved.
            return;
        }
        double value;
        // The maximum is typed in the display unit too.
        final double maximumMeters = DorvoTixApplication.instance.alarmNotifier.toMeters(maximum);

        if (currentAlarm == null || currentAlarm.direction == GeoAlarm.ENTER) {
            // save new value
            value = DorvoTixApplication.instance.alarmNotifier.toMeters(enterPerimeter);
            // If toMeters gives 4.2, the value becomes 10; if it exceeds the converted maximum,
            // the maximum is used instead.
            if (value < 10.0)
                //less than min value, set it to minimum
                value = 10.0;
            else if (maximum > 0 && value > maximumMeters)
                //greater than max value, set it to maximum
                value = maximumMeters;
            // Rounded to whole meters before it is written to the alarm or to preferences.
            if (currentAlarm != null) {
                final int newPerimeter = (int)Math.round(value);
                if (newPerimeter > 0)
                    currentAlarm.perimeter = newPerimeter;
            }
            else
                preferences.edit().putInt(context.getString(R.string.id_default_enter_area_perimeter_value), (int)Math.round(value)).apply();
        }
        if (currentAlarm == null || currentAlarm.direction == GeoAlarm.LEAVE) {
            // save new value
            value = DorvoTixApplication.instance.alarmNotifier.toMeters(leavePerimeter);
            if (value < 10.0)
                //less than min value, set it to minimum
                value = 10.0;
            else if (maximum > 0 && value > maximumMeters)
                //greater than max value, set it to maximum
                value = maximumMeters;
            if (currentAlarm != null) {
                final int newPerimeter = (int)Math.round(value);
                if (newPerimeter > 0)
                    currentAlarm.perimeter = newPerimeter;
            }
            else
                preferences.edit().putInt(context.getString(R.string.id_default_leave_area_perimeter_value), (int)Math.round(value)).apply();
        }
        // The maximum is saved after the enter and leave values, which were clamped against this
        // newly typed maximum rather than the stored one; the maximum itself has only the lower
        // bound.
        if (currentAlarm == null) {
            value = DorvoTixApplication.instance.alarmNotifier.toMeters(maximum);
            if (value < 10.0)
                //less than min value, set it to minimum
                value = 10.0;
            preferences.edit().putInt(context.getString(R.string.id_max_area_perimeter_value), (int)Math.round(value)).apply();
        }
        if (listener != null) {
            // The bar and label are refreshed from f.alarm in both modes, including when only
            // defaults were saved.
            GeoAlarmSetupFragment f = (GeoAlarmSetupFragment) AlarmPerimeterDialog.listener;
            f.perimeterBar.setProgress(f.perimeterToProgress(((GeoAlarm) f.alarm).perimeter));
            f.updatePerimeterLabel();
        }
    }

}
