package app.alarm;

import java.text.DateFormat;
import java.util.Date;

/**
 * What an alarm's card and notification show. Integer.MIN_VALUE marks an unknown number.
 */
public final class AlarmInfo {
    /** Seconds to the alarm; for a geo alarm the straight-line distance in metres. */
    public final int secondsToAlarm;
    /** Seconds to the next ring, snoozes included. */
    public final int secondsToSnooze;
    /** Metres to the area's border (0 or less: inside); for a time alarm the seconds left. */
    public final int distance;
    public final String text;
    public final String detail;
    /** The direction label of a geo alarm; null for time alarms. */
    public final String primaryText;
    /** 1: ok, 2: the alarm cannot work (no permission, no day chosen). */
    public final int state;

    public AlarmInfo(int secondsToAlarm, int secondsToSnooze, int distance, String text, String detail, String primaryText, int state) {
        this.secondsToAlarm = secondsToAlarm;
        this.secondsToSnooze = secondsToSnooze;
        this.distance = distance;
        this.text = text;
        this.detail = detail;
        this.primaryText = primaryText;
        this.state = state;
    }

    /** The due moment for the log: now plus secondsToSnooze, or the text when that is unknown. */
    public String formatDue() {
        // The unknown marker must be caught before the sum; MIN_VALUE * 1000 would give a moment
        // decades in the past.
        if (secondsToSnooze == Integer.MIN_VALUE) {
            return text;
        }
        // The long factor avoids int overflow. For example, 3,000,000 s is 3,000,000,000 ms, past
        // Integer.MAX_VALUE.
        return DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis() + secondsToSnooze * 1000L));
    }
}
