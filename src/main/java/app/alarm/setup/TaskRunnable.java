/*
 * Runs a deferred task chosen by a code. Code 0 selects the start of the name field's text in an
 * alarm setup fragment and marks the name as selected. Any other code does nothing.
 */
package app.alarm.setup;

import androidx.appcompat.widget.AppCompatEditText;

public final class TaskRunnable implements Runnable {
    public final int what;
    public final Object target, argument;

    public TaskRunnable(Object target, int what, Object argument) {
        this.what = what;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (what) {
            case 0:
                {
                    AlarmSetupFragmentBase fragment = (AlarmSetupFragmentBase) target;
                    AppCompatEditText editText = (AppCompatEditText) argument;
                    // An empty alarm name skips the selection, but nameSelected is still set
                    // below.
                    if (!fragment.alarm.name.isEmpty()) {
                        int length;
                        if (editText.getText() != null) {
                            length = editText.getText().length();
                        } else {
                            length = 0;
                        }
                        if (length > 0) {
                            // Example: with the name "Wake up" (7) and field text "Wake" (4), the
                            // selection is 0 to 4, so the end never passes the end of the text.
                            editText.setSelection(0, Math.min(length, fragment.alarm.name.length()));
                        }
                    }
                    fragment.nameSelected = true;
                    return;
                }
        }
    }
}
