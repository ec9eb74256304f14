/*
 * Cancels the held AlertDialog when the view is clicked; the goal 0 branch and the default branch
 * do the same thing, so every goal value cancels.
 */
package alarmdialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogCancelListener implements View.OnClickListener {
    public final int goal;
    public final AlertDialog dialog;
    public DialogCancelListener(AlertDialog d, int what) {
        dialog = d;
        goal = what;
    }

    @Override
    public final void onClick(final View v) {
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
