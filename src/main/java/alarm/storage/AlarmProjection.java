/*
 * Creates and migrates the single SQLite table "alarms" that holds both clock alarms and geo
 * alarms, through SQLiteOpenHelper's callbacks. Each column comes from a two-element contract
 * entry, where index 0 is the column name and index 1 is the SQL type text written after it. A
 * fresh database gets every column in one CREATE TABLE statement. An older one is walked forward
 * by appending columns. A newer one, or one older than version 3, is dropped and rebuilt empty.
 * The public columns array lists the same 36 names in the same order as the create statement.
 */
package alarm.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altevo.utils.log.Log;

import app.alarm.AlarmContract;
import app.alarm.GeoAlarmContract;
import text.TextFormatter;

/**
 * Holds no state of its own beyond what SQLiteOpenHelper keeps. The version passed to the
 * constructor decides whether onCreate, onUpgrade or onDowngrade runs when the database is first
 * opened.
 */
public final class AlarmProjection extends SQLiteOpenHelper {
    /**
     * Lists every column in the order onCreate declares them. On an upgraded table the physical
     * order differs, because ALTER TABLE appends at the end, but the names are the same, so
     * reading by name works for both. A new column has to appear here, in onCreate and in an
     * upgrade step.
     */
    public static final String[] columns = {AlarmContract.idColumn[0], AlarmContract.typeColumn[0], AlarmContract.nameColumn[0], AlarmContract.descriptionColumn[0], AlarmContract.noteColumn[0], AlarmContract.activeColumn[0], AlarmContract.ringtoneColumn[0], AlarmContract.volumeColumn[0], AlarmContract.volumePercentColumn[0], AlarmContract.loopColumn[0], AlarmContract.increasingVolumeColumn[0], AlarmContract.vibrateColumn[0], AlarmContract.snoozingEnabledColumn[0], AlarmContract.snoozeLengthColumn[0], AlarmContract.snoozesCountColumn[0], AlarmContract.snoozesLeftColumn[0], AlarmContract.lastSnoozeColumn[0], AlarmContract.yearColumn[0], AlarmContract.monthColumn[0], AlarmContract.dayColumn[0], AlarmContract.hourColumn[0], AlarmContract.minuteColumn[0], AlarmContract.repeatableColumn[0], AlarmContract.daysOfWeekColumn[0], GeoAlarmContract.perimeterColumn[0], GeoAlarmContract.directionColumn[0], GeoAlarmContract.latitudeColumn[0], GeoAlarmContract.longitudeColumn[0], GeoAlarmContract.mapLatitudeColumn[0], GeoAlarmContract.mapLongitudeColumn[0], GeoAlarmContract.mapZoomColumn[0], GeoAlarmContract.smsOnAlarmColumn[0], GeoAlarmContract.phoneNumberColumn[0], GeoAlarmContract.smsTextColumn[0], GeoAlarmContract.scheduleEnabledColumn[0], GeoAlarmContract.staysOnColumn[0]};

    /**
     * Everything goes straight to SQLiteOpenHelper, which opens nothing until a database is first
     * requested.
     */
    public AlarmProjection(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    /**
     * Runs only when the database has no stored version yet. It builds one statement of the form
     * "CREATE TABLE alarms(name type,name type,...)", putting a comma before every entry except
     * the first, so no trailing comma reaches SQLite.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.instance.log(4, "AlarmsDatabaseHelper: opening database (version 15)");
        // Inserting a column in this chain needs its own "," before the name and " " before the
        // type, in the same position it has in the columns array.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE alarms(");
        sb.append(AlarmContract.idColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.idColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.typeColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.typeColumn[1]);

        sb.append(",");
        sb.append(AlarmContract.nameColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.nameColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.descriptionColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.descriptionColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.noteColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.noteColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.activeColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.activeColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.ringtoneColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.ringtoneColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.volumeColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.volumeColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.volumePercentColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.volumePercentColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.loopColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.loopColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.increasingVolumeColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.increasingVolumeColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.vibrateColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.vibrateColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.snoozingEnabledColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.snoozingEnabledColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.snoozeLengthColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.snoozeLengthColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.snoozesCountColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.snoozesCountColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.snoozesLeftColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.snoozesLeftColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.lastSnoozeColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.lastSnoozeColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.yearColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.yearColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.monthColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.monthColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.dayColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.dayColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.hourColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.hourColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.minuteColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.minuteColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.repeatableColumn[0]);
        sb.append(" ");
        sb.append(AlarmContract.repeatableColumn[1]);
        sb.append(",");
        sb.append(AlarmContract.daysOfWeekColumn[0]);
        sb.append(" ");

        sb.append(AlarmContract.daysOfWeekColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.perimeterColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.perimeterColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.directionColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.directionColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.latitudeColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.latitudeColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.longitudeColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.longitudeColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.mapLatitudeColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.mapLatitudeColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.mapLongitudeColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.mapLongitudeColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.mapZoomColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.mapZoomColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.smsOnAlarmColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.smsOnAlarmColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.phoneNumberColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.phoneNumberColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.smsTextColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.smsTextColumn[1]);

        sb.append(",");
        sb.append(GeoAlarmContract.scheduleEnabledColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.scheduleEnabledColumn[1]);
        sb.append(",");
        sb.append(GeoAlarmContract.staysOnColumn[0]);
        sb.append(" ");
        sb.append(GeoAlarmContract.staysOnColumn[1]);
        sb.append(")");

        // SQLiteOpenHelper runs onCreate inside a transaction and records the version only after
        // it returns, so a failing statement here leaves the database to be created again on the
        // next open.
        database.execSQL(sb.toString());
    }

    /**
     * Called when the stored version is higher than the one given to the constructor. Dropping and
     * recreating the table discards every saved alarm but leaves a schema this class can read,
     * instead of the exception SQLiteOpenHelper throws by default.
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: dropping database during downgrade - oldVersion ", oldVersion, ", new version ", newVersion));
        database.execSQL("DROP TABLE IF EXISTS alarms");
        onCreate(database);
    }

    /**
     * Brings the table from oldVersion up to the full column set; newVersion is only logged, so
     * every handled path ends at the same schema. Each column is added with a DEFAULT, which
     * SQLite also applies to every row already stored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Cases fall through so that an old database receives every column added after its version.
        switch (oldVersion) {
            // Versions 3 and 4 share one entry: they log, add the three snooze counters, then fall
            // into every later case. For example, oldVersion 4 adds snoozeLength, snoozesCount and
            // snoozesLeft here, snoozingEnabled at case 5 and lastSnooze at case 7, skips
            // snoozeLength at case 8, and continues down to note.
            case 3:
            case 4:
                Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.snoozeLengthColumn[0] + " " + AlarmContract.snoozeLengthColumn[1] + " DEFAULT 0");
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.snoozesCountColumn[0] + " " + AlarmContract.snoozesCountColumn[1] + " DEFAULT 0");
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.snoozesLeftColumn[0] + " " + AlarmContract.snoozesLeftColumn[1] + " DEFAULT 0");
            case 5:
                // Guarding the log by version means an upgrade that entered at an earlier case and
                // fell through is logged once, at its entry point.
                if (oldVersion == 5) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.snoozingEnabledColumn[0] + " " + AlarmContract.snoozingEnabledColumn[1] + " DEFAULT 0");
            case 6:
            case 7:
                if (oldVersion == 6 || oldVersion == 7) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                // Rows that predate this column get -1 rather than 0; this class only writes that
                // default and does not read it.
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.lastSnoozeColumn[0] + " " + AlarmContract.lastSnoozeColumn[1] + " DEFAULT -1");
            // For oldVersion 5 to 8 this step adds snoozeLength. So oldVersion 5 runs
            // snoozingEnabled, lastSnooze and snoozeLength, then every later step.
            case 8:
                if (oldVersion == 8) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                // Versions 3 and 4 already got this column above.
                if (oldVersion != 3 && oldVersion != 4) {
                    database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.snoozeLengthColumn[0] + " " + AlarmContract.snoozeLengthColumn[1] + " DEFAULT 0");
                }
            case 9:
                if (oldVersion == 9) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.increasingVolumeColumn[0] + " " + AlarmContract.increasingVolumeColumn[1] + " DEFAULT 0");
            case 10:
                if (oldVersion == 10) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + GeoAlarmContract.smsOnAlarmColumn[0] + " " + GeoAlarmContract.smsOnAlarmColumn[1] + " DEFAULT 0");
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + GeoAlarmContract.phoneNumberColumn[0] + " " + GeoAlarmContract.phoneNumberColumn[1] + " DEFAULT ''");
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + GeoAlarmContract.smsTextColumn[0] + " " + GeoAlarmContract.smsTextColumn[1] + " DEFAULT ''");
            case 11:
                if (oldVersion == 11) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + GeoAlarmContract.scheduleEnabledColumn[0] + " " + GeoAlarmContract.scheduleEnabledColumn[1] + " DEFAULT 0");
            case 12:
                if (oldVersion == 12) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                // Unlike the other flags, this column defaults to 1 for rows that predate it.
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.loopColumn[0] + " " + AlarmContract.loopColumn[1] + " DEFAULT 1");
            case 13:
                if (oldVersion == 13) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.volumePercentColumn[0] + " " + AlarmContract.volumePercentColumn[1] + " DEFAULT -2");
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + GeoAlarmContract.staysOnColumn[0] + " " + GeoAlarmContract.staysOnColumn[1] + " DEFAULT 0");
            case 14:
                if (oldVersion == 14) {
                    Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: upgrading database - oldVersion ", oldVersion, ", new version ", newVersion));
                }
                database.execSQL("ALTER TABLE alarms ADD COLUMN " + AlarmContract.noteColumn[0] + " " + AlarmContract.noteColumn[1] + " DEFAULT ''");
                // Ends the fall-through chain so the default branch, which drops the table, is
                // never reached from a handled version.
                return;
            // Any oldVersion outside 3 to 14, such as 2 or 15, lands here. The table is dropped
            // and rebuilt by onCreate, losing every stored alarm.
            default:
                Log.instance.log(3, TextFormatter.format("AlarmsDatabaseHelper: dropping database during upgrade - oldVersion ", oldVersion, ", new version ", newVersion));
                database.execSQL("DROP TABLE IF EXISTS alarms");
                onCreate(database);
                return;
        }
    }
}
