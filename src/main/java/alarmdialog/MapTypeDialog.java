/*
 * Shows the geo editor's map type as three radio choices read from the default shared preferences.
 * It hands the group and the preferences to the OK handler; cancel goes to its own listener.
 */
package alarmdialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.alarm.setup.GeoAlarmSetupFragment;

import com.altevo.dorvotix.R;

/** Chooses the map type of the geo editor's map; OK stores it and applies it (DialogClickHandler mode 1). */
public final class MapTypeDialog extends DialogFragment {
    /** The editor whose map is changed; set before the dialog is shown. */
    public static GeoAlarmSetupFragment mainFragment;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        // The layout's root is the RadioGroup itself, which also serves as the whole dialog view.
        RadioGroup group = (RadioGroup) LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_map_type, null);
        int mapType = preferences.getInt(getString(R.string.id_map_type), 1);
        // A stored 2 selects satellite and 4 selects hybrid. Any other value selects normal,
        // including the default 1 used when nothing is stored.
        group.check(mapType == 2 ? R.id.map_type_satellite : mapType == 4 ? R.id.map_type_hybrid : R.id.map_type_normal);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.editor_map_type)
                .setView(group)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, group, preferences, 1))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(1))
                .create();
    }
}
