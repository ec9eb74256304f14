/*
 * Fills a checkbox and two radio groups from snoozeAlarm, which must be set before the dialog is
 * shown. It then passes this fragment to the OK handler with mode 1.
 */
package alarmdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.alarm.Alarm;

import com.altevo.dorvotix.R;

/** Snoozing on/off, its interval and how many times; OK writes them into snoozeAlarm. */
public final class SnoozeSettingsDialog extends DialogFragment {
    /** The alarm being edited; set before the dialog is shown. */
    public static Alarm snoozeAlarm;

    /**
     * Kept as fields because the controls are created here, but the OK handler receives the
     * fragment itself.
     */
    public CheckBox snoozingCheckBox;
    public RadioGroup intervalGroup;
    public RadioGroup repeatGroup;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_snooze_settings, null);
        snoozingCheckBox = view.findViewById(R.id.snoozing_enabled);
        intervalGroup = view.findViewById(R.id.snoozing_interval_group);
        repeatGroup = view.findViewById(R.id.snoozing_repeat_group);

        snoozingCheckBox.setChecked(snoozeAlarm.snoozingEnabled);
        int length = snoozeAlarm.getSnoozeLength();
        // Lengths are in seconds and round down to the offered choices: 720 s ticks 10 min, and
        // anything under 600 s ticks 5 min.
        intervalGroup.check(length >= 1800 ? R.id.snoozing_interval_30min : length >= 900 ? R.id.snoozing_interval_15min
                : length >= 600 ? R.id.snoozing_interval_10min : R.id.snoozing_interval_5min);
        int repeat = snoozeAlarm.snoozeRepeat;
        // Counts round down the same way: 4 ticks 3x, and 0 or less ticks 1x.
        repeatGroup.check(repeat >= 5 ? R.id.snoozing_repeat_5x : repeat >= 3 ? R.id.snoozing_repeat_3x : R.id.snoozing_repeat_1x);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.editor_snoozing)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogOkHandler(1, this))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(1))
                .create();
    }
}
