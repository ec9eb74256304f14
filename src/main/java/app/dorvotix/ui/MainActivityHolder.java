package app.dorvotix.ui;

import com.altevo.dorvotix.ui.activity.MainActivity;

/**
 * Holds a reference to the main activity.
 */
public final class MainActivityHolder {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity){
        this.activity = activity;
    }
}
