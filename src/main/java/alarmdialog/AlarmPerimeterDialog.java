/*
 * Builds the dialog that edits geo-alarm perimeters: either the radius of one existing alarm, or
 * the stored default enter, leave and maximum radii. show puts the alarm and the listener in
 * static fields before the fragment is shown, and onCreateDialog reads them later. Those fields
 * are shared by every instance, so the last call wins. Stored values are clamped, formatted in the
 * display unit and split into number and unit for the three rows; rows that do not apply to an
 * existing alarm are hidden. The OK listener gets all three fields and the preferences, while one
 * text watcher per field keeps OK enabled only when the required fields hold text.
 */
package alarmdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;

import app.alarm.GeoAlarm;

import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

/** Dialog class for setting up of alarm perimeter. */
public class AlarmPerimeterDialog extends DialogFragment {
    //static reference to current editing alarm
    /** if null new default value editor is displayed */
    public static GeoAlarm currentAlarm;

    /**
     * Notified through PerimeterOkListener after a save; may be null.
     */
    public static PerimeterChangeListener listener;

    /**
     * Both statics must be set before the fragment is shown, because onCreateDialog runs later and
     * reads them rather than fragment arguments.
     */
    public static void show(FragmentActivity activity, GeoAlarm alarm, PerimeterChangeListener listener)
    {
        AlarmPerimeterDialog.currentAlarm = alarm;
        AlarmPerimeterDialog.listener = listener;
        final DialogFragment d = new AlarmPerimeterDialog();
        d.show(activity.getSupportFragmentManager(), "alarm_perimeter_dialog");
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        final FragmentActivity p = requireActivity();
        View dialogContent = LayoutInflater.from(p).inflate(R.layout.dialog_edit_number, null, false);
        // Opens the app's default preferences file by its name; the three perimeter keys are read
        // from it here and written to it by the OK listener.
        final SharedPreferences preferences = p.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(p), Context.MODE_PRIVATE);

        // The fallbacks 20000, 500 and 1000 apply when a key has never been saved.
        int max_value = preferences.getInt(p.getString(R.string.id_max_area_perimeter_value), 20000);
        int default_enter_value = preferences.getInt(p.getString(R.string.id_default_enter_area_perimeter_value), 500);
        int default_leave_value = preferences.getInt(p.getString(R.string.id_default_leave_area_perimeter_value), 1000);

        // Clamps so the maximum is at least 10 and each default lies in 10..maximum; a stored
        // enter value of 25000 with maximum 20000 shows 20000, and a maximum of 5 becomes 10.
        if (max_value < 10)
            max_value = 10;
        if (default_enter_value < 10)
            default_enter_value = 10;
        else if (default_enter_value > max_value)
            default_enter_value = max_value;
        if (default_leave_value < 10)
            default_leave_value = 10;
        else if (default_leave_value > max_value)
            default_leave_value = max_value;

        final TextView etxtPrefix1 = dialogContent.findViewById(R.id.enterAlarmEditPrefix);
        final TextView etxtPrefix2 = dialogContent.findViewById(R.id.leaveAlarmEditPrefix);
        final TextView etxtPrefix3 = dialogContent.findViewById(R.id.maxAlarmEditPrefix);
        final EditText etxt1 = dialogContent.findViewById(R.id.enterAlarmEditText);
        final EditText etxt2 = dialogContent.findViewById(R.id.leaveAlarmEditText);
        final EditText etxt3 = dialogContent.findViewById(R.id.maxAlarmEditText);
        final TextView etxtSuffix1 = dialogContent.findViewById(R.id.enterAlarmEditSuffix);
        final TextView etxtSuffix2 = dialogContent.findViewById(R.id.leaveAlarmEditSuffix);
        final TextView etxtSuffix3 = dialogContent.findViewById(R.id.maxAlarmEditSuffix);

        //perimeter of enter alarm shown
        String[] etxt1Value = null;
        //perimeter of leave alarm shown
        String[] etxt2Value = null;
        //maximum perimeter shown
        String[] etxt3Value = null;
        // With no alarm, all three rows get the clamped stored values; with an alarm, only the row
        // for its direction gets its perimeter and the other arrays stay null.
        if (AlarmPerimeterDialog.currentAlarm == null) {
            etxt1Value = DorvoTixApplication.instance.alarmNotifier.formatDistance(p, default_enter_value, true).split(" ");
            etxt2Value = DorvoTixApplication.instance.alarmNotifier.formatDistance(p, default_leave_value, true).split(" ");
            etxt3Value = DorvoTixApplication.instance.alarmNotifier.formatDistance(p, max_value, true).split(" ");
        }
        else {
            // Any direction other than ENTER is treated as leave, here and in the title below.
            if (AlarmPerimeterDialog.currentAlarm.direction == GeoAlarm.ENTER) {
                etxt1Value = DorvoTixApplication.instance.alarmNotifier.formatDistance(p, AlarmPerimeterDialog.currentAlarm.perimeter, true).split(" ");
            }
            else {
                etxt2Value = DorvoTixApplication.instance.alarmNotifier.formatDistance(p, AlarmPerimeterDialog.currentAlarm.perimeter, true).split(" ");
            }
        }

        etxtPrefix1.setText(p.getString(R.string.text_geo_alarm_type_enter));
        etxtPrefix2.setText(p.getString(R.string.text_geo_alarm_type_leave));
        etxtPrefix3.setText(p.getString(R.string.text_geo_alarm_max_value));

        // The formatted text is split at spaces; token 0 goes in the edit field and token 1, when
        // present, in the unit suffix, so text with no space leaves the suffix unchanged.
        if (etxt1Value != null) {
            if (etxt1Value.length > 1)
                etxtSuffix1.setText(etxt1Value[1]);
            if (etxt1Value.length > 0)
                etxt1.setText(etxt1Value[0]);
        }
        if (etxt2Value != null) {
            if (etxt2Value.length > 1)
                etxtSuffix2.setText(etxt2Value[1]);
            if (etxt2Value.length > 0)
                etxt2.setText(etxt2Value[0]);
        }
        if (etxt3Value != null) {
            if (etxt3Value.length > 1)
                etxtSuffix3.setText(etxt3Value[1]);
            if (etxt3Value.length > 0)
                etxt3.setText(etxt3Value[0]);
        }

        // Editing one alarm hides the other direction's row and the maximum row, matching the
        // single value the OK listener parses in that case.
        if (AlarmPerimeterDialog.currentAlarm != null) {
            //when editing specific alarm show only one value
            if (AlarmPerimeterDialog.currentAlarm.direction == GeoAlarm.ENTER)
                dialogContent.findViewById(R.id.leaveAlarmRow).setVisibility(View.GONE);
            else
                dialogContent.findViewById(R.id.enterAlarmRow).setVisibility(View.GONE);
            dialogContent.findViewById(R.id.maxAlarmRow).setVisibility(View.GONE);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(p);
        if (AlarmPerimeterDialog.currentAlarm != null) {
            // The alarm's name is used as the title only when it is non-null and non-empty.
            if (AlarmPerimeterDialog.currentAlarm.name != null && !AlarmPerimeterDialog.currentAlarm.name.isEmpty())
                builder.setTitle(AlarmPerimeterDialog.currentAlarm.name);
            else {
                if (AlarmPerimeterDialog.currentAlarm.direction == GeoAlarm.ENTER)
                    builder.setTitle(p.getString(R.string.text_geo_alarm_type_enter));
                else
                    builder.setTitle(p.getString(R.string.text_geo_alarm_type_leave));
            }
        }
        else
            builder.setTitle(p.getText(R.string.text_alarm_area_perimeter));
        builder.setView(dialogContent);

        // The listener receives all three fields even when rows are hidden; it decides which ones
        // to parse from currentAlarm.
        builder.setPositiveButton(p.getString(android.R.string.ok), new PerimeterOkListener(etxt1, etxt2, etxt3, preferences, p));
        builder.setNegativeButton(p.getString(android.R.string.cancel), new CancelClickListener(0));

        // The watchers are attached after create because each needs the AlertDialog to reach its
        // OK button. The trailing number tells a watcher which field it sits on, and the other two
        // fields are passed for the all-fields check.
        final AlertDialog dialog = builder.create();
        etxt1.addTextChangedListener(new PerimeterTextWatcher(dialog, etxt2, etxt3, 0));
        etxt2.addTextChangedListener(new PerimeterTextWatcher(dialog, etxt1, etxt3, 1));
        etxt3.addTextChangedListener(new PerimeterTextWatcher(dialog, etxt1, etxt2, 2));

        return dialog;
    }

}
