/*
 * Location permission callback for MainActivity. After the first grant it requests background
 * location once, passing a new MainCallback, and in every other case it hands control to
 * onPermissionsChecked.
 */
package app.dorvotix.ui;

import com.google.android.gms.internal.measurement.PermissionHelper;
import com.altevo.dorvotix.ui.activity.MainActivity;

public final class MainCallback implements LocationPermissionCallback {
    public final MainActivity activity;

    public MainCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPermissionResult(boolean granted) {
        MainActivity mainActivity;
        if (granted) {
            mainActivity = this.activity;
            // backgroundLocationAsked is static and set here, so the background request is made at
            // most once while the flag stays true.
            if (!MainActivity.backgroundLocationAsked) {
                MainActivity.backgroundLocationAsked = true;
                mainActivity.requestBackgroundLocation(new MainCallback(mainActivity));
                return;
            }
            // Later grants call onPermissionsChecked only while PermissionHelper.requestInProgress is false. A denial always
            // calls it.
            if (!PermissionHelper.requestInProgress) {
                mainActivity.onPermissionsChecked();
            }
        } else {
            mainActivity = this.activity;
            mainActivity.onPermissionsChecked();
        }
    }

    /**
     * refreshMain skips the permission checks entirely; ClearAlarmsDialogListener calls it for its
     * default action.
     */
    public final void refreshMain() {
        this.activity.onPermissionsChecked();
    }
}
