package alarm.list;

import androidx.annotation.NonNull;

import s1.u_2;

/** Item touch callback of the alarms list. */
public final class AlarmTouchCallback extends u_2 {

    /**
     * Adapter this callback was created for.
     */
    public final AlarmListAdapter host;

    public AlarmTouchCallback(@NonNull AlarmListAdapter adapter) {
        // Sets the inherited field a to -1 before use.
        a = -1;
        this.host = adapter;
    }
}
