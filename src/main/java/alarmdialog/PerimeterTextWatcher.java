/*
 * Watches text fields in one of two roles, chosen by the constructor. The first constructor gives
 * kinds 0 to 2 for the perimeter dialog's enter, leave and maximum fields, holding the AlertDialog
 * and the two other fields; after each edit, OK is enabled only when the needed fields are not
 * blank. The second constructor gives kind 3 for a GeoAlarmSetupFragment and restarts a one-second
 * search timer on each change, passing itself and the text to SearchTimerTask.
 */
package alarmdialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.alarm.setup.GeoAlarmSetupFragment;
import app.alarm.setup.SearchTimerTask;

import androidx.appcompat.app.AlertDialog;

import java.util.Timer;

public final class PerimeterTextWatcher implements TextWatcher {
    /**
     * For kinds 0 to 2, target is the dialog and owner and host are the two other fields; for kind
     * 3, host is the fragment and target and owner are strings.
     */
    public final Object owner;
    public final Object target;
    public final Object host;
    public final int kind;

    public PerimeterTextWatcher(AlertDialog dialog, EditText etxt2, EditText etxt3, int kind) {
        this.kind = kind;
        this.target = dialog;
        this.owner = etxt2;
        this.host = etxt3;
    }

    public PerimeterTextWatcher(GeoAlarmSetupFragment fragment, String target, String owner) {
        this.kind = 3;
        this.host = fragment;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing happens here for any kind.
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
        }
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
                return;
            default:
                // restart the delayed search on every change
                synchronized (((GeoAlarmSetupFragment) host).searchLock) {
                    final Timer searchTimer = ((GeoAlarmSetupFragment) host).searchTimer;
                    if (searchTimer != null)
                        searchTimer.cancel();
                    ((GeoAlarmSetupFragment) host).searchTimer = new Timer();
                    ((GeoAlarmSetupFragment) host).searchTimer.schedule(new SearchTimerTask(this, s), 1000);
                }
        }
    }
    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                // Editing one alarm shows only this field's row, so only its own text is required;
                // trim makes whitespace-only text count as empty.
                if (AlarmPerimeterDialog.currentAlarm != null) {
                    ((AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!s.toString().trim().isEmpty());
                }
                else {
                    boolean flag = !s.toString().trim().isEmpty() && !((EditText)owner).getText().toString().trim().isEmpty() && !((EditText)host).getText().toString().trim().isEmpty();
                    ((AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(flag);
                }
                break;
            case 1:
                if (AlarmPerimeterDialog.currentAlarm != null) {
                    ((AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!s.toString().trim().isEmpty());
                }
                else {
                    boolean flag = !s.toString().trim().isEmpty() && !((EditText)owner).getText().toString().trim().isEmpty() && !((EditText)host).getText().toString().trim().isEmpty();
                    ((AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(flag);
                }
                break;
            case 2:
                // Kind 2 always checks all three fields, since the maximum row is visible only
                // when no alarm is being edited.
                boolean flag = !s.toString().trim().isEmpty() && !((EditText)owner).getText().toString().trim().isEmpty() && !((EditText)host).getText().toString().trim().isEmpty();
                ((AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(flag);
                break;
            default:
                break;
        }
    }
}
