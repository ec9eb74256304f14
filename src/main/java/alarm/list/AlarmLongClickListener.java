/*
 * Starts multi-selection on a long press. Only alarm rows (viewType 1) respond, and only while no
 * action mode is running. The pressed alarm becomes the one selected alarm, and an action mode
 * built on the main activity then works on that selection.
 */
package alarm.list;

import android.view.View;

import androidx.annotation.NonNull;

import app.alarm.Alarm;
import app.dorvotix.ui.AlarmsActionModeCallback;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

import app.alarm.AlarmList;

/** Selects the long-clicked alarm and starts the action mode. */
public final class AlarmLongClickListener implements View.OnLongClickListener {

    public final AlarmListAdapter owner;
    public final AlarmViewHolder holder;

    public AlarmLongClickListener(@NonNull AlarmListAdapter owner, @NonNull AlarmViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        final MainActivity activity = owner.activity;
        // Returning false for other rows, or while an action mode is active, leaves the long press
        // unconsumed; returning true below consumes it.
        if ((holder.viewType == 1) && !activity.isActionModeActive()) {
            int alarmIndex = owner.toAlarmIndex(holder.getAdapterPosition());
            Log.instance.log(5, "MainActivity deleteAlarm started");
            AlarmList alarms = ((DorvoTixApplication) activity.getApplication()).getAlarms();
            // Every flag is cleared first, so only the pressed alarm is selected when the action
            // mode reads the list.
            for (Alarm item : alarms) {
                item.selected = false;
            }
            Alarm alarm = ((DorvoTixApplication) activity.getApplication()).getAlarms().get(alarmIndex);
            if (alarm != null) {
                alarm.selected = true;
            }
            Log.instance.log(5, "MainActivity createActionModeCallback started");
            activity.actionMode = activity.startActionMode(new AlarmsActionModeCallback(activity));
            Log.instance.log(5, "MainActivity deleteAlarm finished");
            return true;
        }

        return false;
    }

}
