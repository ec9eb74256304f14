/*
 * Shows the alarm's volume on a 0 to 100 seek bar and passes the bar itself to the OK handler with
 * mode 2. currentAlarm must be set before the dialog is shown.
 */
package alarmdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import app.alarm.Alarm;

import com.altevo.dorvotix.R;

/** The alarm's volume in percent (0-100); OK writes it into currentAlarm. */
public final class VolumeDialogFragment extends DialogFragment {
    /** The alarm being edited; set before the dialog is shown. */
    public static Alarm currentAlarm;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_volume, null);
        AppCompatSeekBar volumeSeekBar = view.findViewById(R.id.volume_seek_bar);
        // A maximum of 100 makes the progress read directly as a percent.
        volumeSeekBar.setMax(100);
        // Without its own volume, the bar starts at the alarm stream's current level, as a percent
        // of its maximum.
        volumeSeekBar.setProgress(currentAlarm.getVolumePercent());

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.editor_volume)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogOkHandler(2, volumeSeekBar))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(2))
                .create();
    }
}
