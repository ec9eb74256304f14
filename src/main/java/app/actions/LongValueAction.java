package app.actions;

import functions.Function1;
import preferences.PreferencesEditor;

public final class LongValueAction implements Function1 {
    public final long value;

    public LongValueAction(long l) {
        this.value = l;
    }

    @Override
    public final Object invoke(Object obj) {
        ((PreferencesEditor) obj).set(AppActivity.longValueKey, this.value);
        return null;
    }
}
