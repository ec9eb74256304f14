package app.alarm;

/**
 * Hears of the changes made through an AlarmList; positions are indexes in the list.
 */
public interface AlarmListListener {
    void onAlarmAdded(int alarmPosition);

    /** kind: 1 internal, 2 by the user, 3 edited or loaded. */
    void onAlarmChanged(int alarmPosition, int kind);

    void onAlarmRemoving();

    void onAlarmRemoved(int alarmPosition);

    /**
     * No position is passed: after a reorder, positions kept from earlier calls may name other
     * alarms.
     */
    void onAlarmsReordered();
}
