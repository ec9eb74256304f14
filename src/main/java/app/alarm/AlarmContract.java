/*
 * Gives the content URI of the alarm table and one name-and-type pair per shared column. Alarm
 * reads and writes rows through index 0 of each pair, and AlarmList loads rows ordered by the id
 * column.
 */
package app.alarm;

import android.net.Uri;

/**
 * Columns of the "alarms" table that every alarm has. Each column is a pair: index 0 is the column
 * name and index 1 its SQL type, as AlarmProjection's create and upgrade code read them.
 */
public final class AlarmContract {
    /**
     * AlarmList addresses a single row by appending its id to this URI.
     */
    public static final Uri contentUri = Uri.parse("content://com.altevo.dorvotix.contentprovider/alarms");

    /**
     * Row ids only grow. AlarmList keeps its list order in them by handing them out again when the
     * order changes.
     */
    public static final String[] idColumn = {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"};
    /**
     * AlarmList builds a geo alarm when this holds GEO and a time alarm for any other value.
     */
    public static final String[] typeColumn = {"type", "TEXT"};
    public static final String[] nameColumn = {"name", "TEXT"};
    public static final String[] descriptionColumn = {"description", "TEXT"};
    public static final String[] noteColumn = {"note", "TEXT"};
    /**
     * Holds Alarm.type, the state code, not a plain on/off flag.
     */
    public static final String[] activeColumn = {"active", "INTEGER"};
    public static final String[] ringtoneColumn = {"ringtone", "TEXT"};
    public static final String[] volumeColumn = {"volume", "INTEGER"};
    public static final String[] volumePercentColumn = {"volumePercent", "INTEGER"};
    public static final String[] loopColumn = {"loop", "INTEGER"};
    public static final String[] increasingVolumeColumn = {"increasingVolume", "INTEGER"};
    public static final String[] vibrateColumn = {"vibrate", "INTEGER"};
    public static final String[] snoozingEnabledColumn = {"snoozingEnabled", "INTEGER"};
    public static final String[] snoozeLengthColumn = {"snoozeLength", "INTEGER"};
    public static final String[] snoozesCountColumn = {"snoozesCount", "INTEGER"};
    public static final String[] snoozesLeftColumn = {"snoozesLeft", "INTEGER"};
    public static final String[] lastSnoozeColumn = {"lastSnooze", "INTEGER"};
    public static final String[] yearColumn = {"year", "INTEGER"};
    public static final String[] monthColumn = {"month", "INTEGER"};
    public static final String[] dayColumn = {"day", "INTEGER"};
    public static final String[] hourColumn = {"hour", "INTEGER"};
    public static final String[] minuteColumn = {"minute", "INTEGER"};
    public static final String[] repeatableColumn = {"repeatable", "INTEGER"};
    /**
     * A bit mask with bit i set when repeatDays[i] is true.
     */
    public static final String[] daysOfWeekColumn = {"daysOfWeek", "INTEGER"};
}
