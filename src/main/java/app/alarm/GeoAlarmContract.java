/*
 * Lists the columns of the alarms table that only geo alarms use, each as a two-string pair where
 * index 0 is the column name and index 1 is the SQL type to declare it with.
 */
package app.alarm;

/**
 * Columns of the "alarms" table that only geo alarms use, as {name, SQL type} pairs.
 */
public final class GeoAlarmContract {
    /**
     * The perimeter is stored as a whole number, while the coordinates and zoom below are REAL
     * values.
     */
    public static final String[] perimeterColumn = {"perimeter", "INTEGER"};
    public static final String[] directionColumn = {"direction", "TEXT"};
    public static final String[] latitudeColumn = {"latitude", "REAL"};
    public static final String[] longitudeColumn = {"longitude", "REAL"};
    /**
     * These map columns hold a map view stored apart from the alarm's own latitude and longitude
     * columns.
     */
    public static final String[] mapLatitudeColumn = {"mapLatitude", "REAL"};
    public static final String[] mapLongitudeColumn = {"mapLongitude", "REAL"};
    public static final String[] mapZoomColumn = {"mapZoom", "REAL"};
    public static final String[] smsOnAlarmColumn = {"smsOnAlarm", "INTEGER"};
    public static final String[] phoneNumberColumn = {"phoneNumber", "TEXT"};
    public static final String[] smsTextColumn = {"smsText", "TEXT"};
    public static final String[] scheduleEnabledColumn = {"scheduleEnabled", "INTEGER"};
    public static final String[] staysOnColumn = {"staysOn", "INTEGER"};
}
