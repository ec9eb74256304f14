package app.dorvotix.ui;

import androidx.activity.p_2;

/**
 * Its a() handler does nothing. The enabled state is taken from the constructor.
 */
public final class BackCallback extends p_2 {
    public BackCallback(boolean z) {
        super(z);
    }

    @Override
    public final void a() {}
}
