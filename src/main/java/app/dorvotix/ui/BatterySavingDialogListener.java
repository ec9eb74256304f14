/*
 * Handles the buttons of the battery-saving warning dialog in MainActivity, with one listener per
 * button chosen by which. Every button saves the do-not-show-again flag when the checkbox is
 * ticked; the button built with which == 0 also opens this app's system settings page.
 */
package app.dorvotix.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

public final class BatterySavingDialogListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final MainActivity activity;
    public final SharedPreferences preferences;

    /**
     * Fixed when the listener is built; the button argument passed to onClick is not used.
     */
    public final int which;

    public BatterySavingDialogListener(MainActivity mainActivity, CheckBox checkBox, SharedPreferences sharedPreferences, int which) {
        this.which = which;
        this.activity = mainActivity;
        this.checkBox = checkBox;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 0:
                if (this.checkBox.isChecked()) {
                    // The flag is written with apply(), which returns at once, before the settings
                    // screen is started.
                    this.preferences.edit().putBoolean(this.activity.getString(R.string.id_do_not_show_battery_saving_warning), true).apply();
                }
                // Any exception while starting the settings screen is ignored, so the click only
                // saves the flag in that case.
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI names this app, so the settings page shown is this app's own
                    // details page.
                    intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                    this.activity.startActivity(intent);
                } catch (Exception ignored) {}
                break;
            default:
                if (this.checkBox.isChecked()) {
                    this.preferences.edit().putBoolean(this.activity.getString(R.string.id_do_not_show_battery_saving_warning), true).apply();
                }
                break;
        }
    }
}
