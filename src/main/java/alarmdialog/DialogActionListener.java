/*
 * Turns an alert-dialog button press into one of three actions, picked by the integer action code.
 * Code 0 requests the stored permission from a DefaultAlarmParametersDialog and code 1 requests it
 * from an AlarmSetupFragmentBase. Any other code passes the same string to the application's
 * purchase call and then dismisses the dialog.
 */
package alarmdialog;

import android.content.DialogInterface;

import app.alarm.setup.AlarmSetupFragmentBase;
import androidx.fragment.app.FragmentActivity;

import com.altevo.dorvotix.DorvoTixApplication;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final String permission;
    public final int action;

    public DialogActionListener(int what, Object who, String permission) {
        action = what;
        owner = who;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The owner is cast according to the action without any type check, so the code given to
        // the constructor must match the owner's type or the click throws ClassCastException.
        switch (action) {
            case 0: {
                DefaultAlarmParametersDialog fragment = (DefaultAlarmParametersDialog) owner;
                fragment.requestPermissions(new String[]{permission}, DefaultAlarmParametersDialog.PERMISSION_REQUEST_CODE);
                break;
            }
            case 1: {
                AlarmSetupFragmentBase fragment = (AlarmSetupFragmentBase) owner;
                fragment.requestPermissions(new String[]{permission}, AlarmSetupFragmentBase.RC_PERMISSION_EXTERNAL_STORAGE);
                break;
            }
            default: {
                FragmentActivity activity = (FragmentActivity) owner;
                DorvoTixApplication.instance.purchase(activity, permission);
                dialog.dismiss();
                break;
            }
        }
    }
}
