/*
 * Cancels the dialog when its button is clicked, whatever the button index or the stored kind.
 */
package alarmdialog;

import android.content.DialogInterface;

/** Click event on cancel button */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public CancelClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
