/*
 * Robolectric tests for the alarms content provider, reached only through the ContentResolver with
 * AlarmContract.contentUri. The tests cover inserting, querying, updating and deleting geo alarm
 * rows, and refusing an insert that has no type or targets a row URI. They also cover opening a
 * database file built with the version 12 schema, which must come back at version 15 with its row
 * kept and the newer columns filled.
 */
package com.altevo.dorvotix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.altevo.utils.log.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import alarm.storage.AlarmProjection;
import app.alarm.AlarmContract;
import app.alarm.GeoAlarmContract;

@RunWith(RobolectricTestRunner.class)
public class AlarmsContentProviderTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Creates the shared logger if no earlier test has done so, so code that uses Log.instance
        // finds one.
        if (Log.instance == null) {
            Log.instance = new Log();
        }
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Values for a geo alarm row: type GEO, direction LEAVE, a latitude and a perimeter of 300.
     * Each column name is the first entry of the contract's column array.
     */
    private ContentValues geoRow(String name) {
        ContentValues values = new ContentValues();
        values.put(AlarmContract.typeColumn[0], "GEO");
        values.put(AlarmContract.nameColumn[0], name);
        values.put(GeoAlarmContract.directionColumn[0], "LEAVE");
        values.put(GeoAlarmContract.latitudeColumn[0], 48.5);
        values.put(GeoAlarmContract.perimeterColumn[0], 300);
        return values;
    }

    @Test
    public void insertQueryUpdateDelete() {
        // Insert returns the new row's URI with its id appended, which parseId reads back.
        Uri row = resolver.insert(AlarmContract.contentUri, geoRow("Home"));
        long id = ContentUris.parseId(row);
        // Querying a row URI returns only that row; column 0 of the projection is the id.
        try (Cursor c = resolver.query(row, AlarmProjection.columns, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(id, c.getLong(0));
            assertEquals("GEO", c.getString(c.getColumnIndex(AlarmContract.typeColumn[0])));
            assertEquals("Home", c.getString(c.getColumnIndex(AlarmContract.nameColumn[0])));
            assertEquals("LEAVE", c.getString(c.getColumnIndex(GeoAlarmContract.directionColumn[0])));
            assertEquals(48.5, c.getDouble(c.getColumnIndex(GeoAlarmContract.latitudeColumn[0])), 0);
        }

        Uri other = resolver.insert(AlarmContract.contentUri, geoRow("Work"));
        ContentValues change = new ContentValues();
        change.put(AlarmContract.nameColumn[0], "Office");
        // An update through a row URI changes that one row and reports a count of 1.
        assertEquals(1, resolver.update(other, change, null, null));
        // Ordered by id, position 1 is the second insert; column 2 of the projection holds the
        // name.
        try (Cursor c = resolver.query(AlarmContract.contentUri, AlarmProjection.columns, null, null, AlarmContract.idColumn[0])) {
            assertEquals(2, c.getCount());
            c.moveToPosition(1);
            assertEquals("Office", c.getString(2));
        }

        // A caller condition on a row delete is ANDed with the id, so an OR cannot widen it.
        assertEquals(0, resolver.delete(row, AlarmContract.nameColumn[0] + "=?", new String[]{"Office"}));
        // The first delete removed nothing, since Home's name is not Office. This one removes only
        // Home, although its condition alone matches every row.
        assertEquals(1, resolver.delete(row, AlarmContract.nameColumn[0] + "=? OR 1=1", new String[]{"x"}));
        // Only the renamed Office row is left.
        try (Cursor c = resolver.query(AlarmContract.contentUri, AlarmProjection.columns, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Office", c.getString(2));
        }
    }

    @Test
    public void insertWithoutTypeIsRefused() {
        ContentValues values = new ContentValues();
        values.put(AlarmContract.nameColumn[0], "No type");
        // An insert without a type column is refused with IllegalArgumentException. An insert to a
        // row URI is refused the same way even when its values are complete.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(AlarmContract.contentUri, values));
        Uri row = ContentUris.withAppendedId(AlarmContract.contentUri, 1);
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(row, geoRow("x")));
    }

    @Test
    public void olderDatabaseIsUpgradedWithItsRows() {
        // The provider opens this file name, so the file built here is the one upgraded on the
        // next query.
        File file = context.getDatabasePath("alarms.db");
        file.getParentFile().mkdirs();
        // The version 12 schema: every column but loop, volumePercent, staysOn and note.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE alarms(_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,name TEXT,description TEXT,"
                + "active INTEGER,ringtone TEXT,volume INTEGER,increasingVolume INTEGER,vibrate INTEGER,"
                + "snoozingEnabled INTEGER,snoozeLength INTEGER,snoozesCount INTEGER,snoozesLeft INTEGER,lastSnooze INTEGER,"
                + "year INTEGER,month INTEGER,day INTEGER,hour INTEGER,minute INTEGER,repeatable INTEGER,daysOfWeek INTEGER,"
                + "perimeter INTEGER,direction TEXT,latitude REAL,longitude REAL,mapLatitude REAL,mapLongitude REAL,mapZoom REAL,"
                + "smsOnAlarm INTEGER,phoneNumber TEXT,smsText TEXT,scheduleEnabled INTEGER)");
        // One time alarm at 6:30; every column not listed stays null.
        old.execSQL("INSERT INTO alarms(type,name,hour,minute) VALUES('TIME','Old',6,30)");
        // setVersion stores the user version that is compared with the current version to decide
        // on an upgrade.
        old.setVersion(12);
        old.close();

        // The first query opens the database through the provider, which upgrades it before
        // reading.
        try (Cursor c = resolver.query(AlarmContract.contentUri, AlarmProjection.columns, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Old", c.getString(c.getColumnIndex(AlarmContract.nameColumn[0])));
            // The row survives, and the upgrade gives the new columns loop 1, volumePercent -2 and
            // an empty note.
            assertEquals(1, c.getInt(c.getColumnIndex(AlarmContract.loopColumn[0])));
            assertEquals(-2, c.getInt(c.getColumnIndex(AlarmContract.volumePercentColumn[0])));
            assertEquals("", c.getString(c.getColumnIndex(AlarmContract.noteColumn[0])));
        }
        // Reopened read-only to read the stored user version, which must now be 15.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(15, upgraded.getVersion());
        upgraded.close();
        // The file still holds data after the upgrade.
        assertFalse(file.length() == 0);
    }
}
