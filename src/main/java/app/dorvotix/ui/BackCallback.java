package app.dorvotix.ui;

import androidx.activity.OnBackPressedCallback;

/**
 * Its handleOnBackPressed() handler does nothing. The enabled state is taken from the constructor.
 */
public final class BackCallback extends OnBackPressedCallback {
    public BackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {}
}
