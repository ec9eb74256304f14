package alarmdialog;

import android.view.View;

import app.receiver.AppDialog;

public final class DialogCancelListener implements View.OnClickListener {
    public final int goal;
    public final AppDialog dialog;
    public DialogCancelListener(AppDialog d, int what) {
        dialog = d;
        goal = what;
    }

    @Override
    public final void onClick(final View v) {
        // Both cases only cancel the dialog; goal does not change the outcome.
        switch (goal) {
            case 0:
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                break;
        }
    }
}
