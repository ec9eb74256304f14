/*
 * Handles MainActivity's local broadcasts, with one receiver created for each kind. The kind
 * passed to the constructor picks the branch in onReceive, so only kind 1 reads anything from the
 * intent.
 */
package app.dorvotix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;

import notification.AlarmNotifier;

/**
 * MainActivity's local broadcasts: 0 an alarm was missed, 1 a new location from AlarmService,
 * 2 the app turned free, 3 the app turned PRO.
 */
public final class AlarmBroadcastReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final int kind;

    public AlarmBroadcastReceiver(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                activity.alarmAdapter.notifyDataSetChangedSafely();
                break;
            case 1:
                // The location extra may be absent, and then only the list refresh below runs.
                Location location = intent.getParcelableExtra("com.altevo.dorvotix.location");
                if (location != null) {
                    // The fix becomes both the previous and the last location. The precision line
                    // then shows its accuracy rounded to whole units, for example 12.6 becomes 13.
                    DorvoTixApplication.previousLocation = location;
                    DorvoTixApplication.lastLocation = location;
                    if (activity.precisionText != null)
                        activity.precisionText.setText(activity.getString(R.string.text_precision,
                                new AlarmNotifier(activity).formatDistance(activity, Math.round(location.getAccuracy()), false)));
                }
                // This runs with or without a location, so the list is refreshed with field kind 3
                // each time.
                activity.alarmAdapter.notifyAlarmFieldChanged(3);
                break;
            // Every kind except 0 and 1 ends up here, and only kind 3 gets the PRO title.
            default:
                // 2 free, 3 PRO: the title and the list's ad row follow the edition
                activity.setTitle(kind == 3 ? R.string.app_name_pro : R.string.app_name_free);
                // The adapter's edition takes the broadcast kind as it is, 2 or 3.
                activity.alarmAdapter.edition = kind;
                activity.alarmAdapter.notifyDataSetChangedSafely();
                break;
        }
    }
}
