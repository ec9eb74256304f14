/*
 * Sets the edited alarm's type from the action code chosen at construction, then calls
 * finishEditing(true) on the fragment and dismisses the dialog.
 */
package app.alarm.setup;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final AlarmSetupFragmentBase fragment;
    public final int action;

    public DialogClickListener(AlarmSetupFragmentBase fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 sets type 2, and every other value sets type 1. The button index is ignored, so
        // each dialog button needs its own listener.
        if (action == 0) {
            AlarmSetupFragmentBase alarmSetupFragmentBase2 = this.fragment;
            alarmSetupFragmentBase2.alarm.type = 2;
            alarmSetupFragmentBase2.finishEditing(true);
            dialogInterface.dismiss();
        } else {
            AlarmSetupFragmentBase alarmSetupFragmentBase3 = this.fragment;
            alarmSetupFragmentBase3.alarm.type = 1;
            alarmSetupFragmentBase3.finishEditing(true);
            dialogInterface.dismiss();
        }
    }
}
