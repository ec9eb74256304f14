/*
 * Applies a checked-state change of a row widget to the matching alarm in the adapter's list. The
 * holder's adapter position becomes an alarm index through toAlarmIndex, and that index is checked
 * against the list size, so a stale or out-of-range position is ignored. The enable path changes
 * the alarm's type and stops its service when it is turned off. It then stores the change through
 * updateAlarm and recolors the card.
 */
package alarm.list;

import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.alarm.Alarm;
import app.alarm.AlarmInfo;
import app.alarm.AlarmList;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;
import app.alarm.setup.TimeAlarmSetupFragment;
import androidx.fragment.app.FragmentActivity;
import com.altevo.dorvotix.R;

import java.util.Calendar;

/** Handles the selection checkbox (mode 0) and the enable switch of an alarm item. */
public final class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final AlarmListAdapter owner;
    public final AlarmViewHolder holder;

    public AlarmSwitchListener(@NonNull AlarmListAdapter owner, @NonNull AlarmViewHolder holder, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(@NonNull CompoundButton switchWidget, boolean isChecked) {
        // Mode 0 only sets the in-memory selected flag; nothing is stored or recolored.
        switch (mode) {

            case 0:
                AlarmList myAlarms = owner.alarms;
                int alarmIndex = owner.toAlarmIndex(holder.getAdapterPosition());
                if (alarmIndex >= 0 && alarmIndex < myAlarms.size()) {
                    Alarm alarm = (Alarm) myAlarms.get(alarmIndex);
                    alarm.selected = isChecked;
                }

            break;

            default:
                AlarmListAdapter owner = this.owner;
                AlarmList alarms = owner.alarms;
                int index = owner.toAlarmIndex(this.holder.getAdapterPosition());
                if (index >= 0 && index < alarms.size()) {
                    Alarm alarm = alarms.get(index);

                    if (isChecked) {
                        FragmentActivity activity = owner.activity;

                        AlarmInfo notificationInfo = alarm.createNotification(activity, false);
                        // Geo alarms skip the date handling and go straight to the type update.
                        // Alarms that are neither geo nor time alarms cannot stay switched on.
                        if (!(alarm instanceof GeoAlarm)) {
                            if (!(alarm instanceof TimeAlarm)) {
                                //  Other alarm types are switched back off
                                holder.activeSwitch.setChecked(false);
                                alarm.type = 1;
                                owner.stopAlarmService(alarm.alarmId);
                                owner.applyCardColors(holder, alarm, false);
                                // This path stores with mode 1, unlike mode 2 used below, and the
                                // return skips the type update that follows.
                                alarms.updateAlarm(alarm, 1, true);
                                return;
                            }
                            TimeAlarm timeAlarm = (TimeAlarm) alarm;

                            // Only a one-time alarm whose computed delay is due or past
                            // (secondsToAlarm at most 0) gets a new date; repeatable alarms keep
                            // theirs.
                            if (notificationInfo.secondsToAlarm <= 0 && !timeAlarm.repeatable) {
                                //  A one-time alarm set in the past is moved to today or tomorrow
                                Calendar calendar = Calendar.getInstance();
                                timeAlarm.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                // Only the date changes here. For example, an alarm at 07:00
                                // switched on at 09:00 still gets a delay of 0 or less today, so
                                // the else branch moves it to tomorrow.
                                if (timeAlarm.createNotification(activity, false).secondsToAlarm > 0) {
                                    //  Alarm set for today
                                    TimeAlarmSetupFragment.fillAlarmSummary(activity.getResources(), timeAlarm, false);
                                    Toast.makeText(activity, R.string.text_time_alarm_set_for_today, Toast.LENGTH_LONG).show();
                                } else {
                                    //  Alarm set for tomorrow
                                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                                    timeAlarm.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                    TimeAlarmSetupFragment.fillAlarmSummary(activity.getResources(), timeAlarm, false);
                                    Toast.makeText(activity, R.string.text_time_alarm_set_for_tomorrow, Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        // Refreshes the row text from the description, which fillAlarmSummary may
                        // have rebuilt above.
                        holder.alarmParameters.setText(alarm.description);
                    }

                    //  Update the alarm type
                    if (isChecked) {
                        // Switching on sets type 2 for geo alarms and setType(3) for all others.
                        // Switching off sets type 1 and stops the alarm's service.
                        if (alarm instanceof GeoAlarm) {
                            alarm.type = 2;
                        } else {
                            alarm.setType(3);
                        }
                    } else {
                        alarm.type = 1;
                        owner.stopAlarmService(alarm.alarmId);
                    }

                    // The change is stored first, and then the card is recolored from the alarm's
                    // new state.
                    alarms.updateAlarm(alarm, 2, true);
                    owner.applyCardColors(holder, alarm, false);
                }
                break;
        }
    }
}
