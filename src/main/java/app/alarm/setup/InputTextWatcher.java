/*
 * Keeps an AlertDialog's positive button enabled only while the watched input contains text.
 */
package app.alarm.setup;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AlertDialog;

public final class InputTextWatcher implements TextWatcher {
    public final AlertDialog dialog;

    public InputTextWatcher(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Runs only after an edit, so the button's state before the first change must be set by
     * whoever shows the dialog.
     */
    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // The positive button is enabled only while the input is non-empty.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(editable.length() > 0);
    }

    /**
     * Left empty, like onTextChanged, because only the final text length matters.
     */
    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
