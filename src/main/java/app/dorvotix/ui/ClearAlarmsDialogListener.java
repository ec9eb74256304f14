/*
 * Handles dialog buttons tied to MainActivity's location permission requests, with the action
 * value given at construction choosing the branch. Action 0 switches off every alarm, and action 1
 * switches off only geo alarms and reports a denial to the pending foreground callback. Any other
 * action only refreshes through the pending background callback. Every branch clears
 * PermissionHelper.requestInProgress so a new permission request can begin.
 */
package app.dorvotix.ui;

import android.content.DialogInterface;

import com.google.android.gms.internal.measurement.PermissionHelper;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

import app.alarm.Alarm;
import app.alarm.GeoAlarm;

public final class ClearAlarmsDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public final MainActivity activity;

    public ClearAlarmsDialogListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().setAlarmStates(null, false);
                mainActivity.alarmAdapter.notifyDataSetChangedSafely();

                // deactivate all the alarms
                for (Alarm alarm : ((DorvoTixApplication) mainActivity.getApplication()).getAlarms())
                    ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().updateAlarm(alarm, 2, true);
                // The request flag is cleared only after all alarms are updated.
                PermissionHelper.requestInProgress = false;
                return;
            case 1:
                ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().setAlarmStates(GeoAlarm.class, false);
                mainActivity.alarmAdapter.notifyDataSetChangedSafely();

                // deactivate all geo-alarms
                for (Alarm alarm : ((DorvoTixApplication) mainActivity.getApplication()).getAlarms()) {
                    if (alarm instanceof GeoAlarm)
                        ((DorvoTixApplication) mainActivity.getApplication()).getAlarms().updateAlarm(alarm, 2, true);
                }
                PermissionHelper.requestInProgress = false;

                // The foreground callback is told false, so a MainCallback there goes straight to
                // onPermissionsChecked; a null callback is skipped.
                LocationPermissionCallback callback = mainActivity.pendingForegroundCallback;
                if (callback != null) {
                    callback.onPermissionResult(false);
                }
                return;
            default:
                PermissionHelper.requestInProgress = false;

                // refreshMain calls onPermissionsChecked on the activity without touching any
                // alarm; a null callback is skipped.
                MainCallback mainCallback = mainActivity.pendingBackgroundCallback;
                if (mainCallback != null) {
                    mainCallback.refreshMain();
                }
                return;
        }
    }
}
