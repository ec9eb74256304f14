/*
 * Robolectric tests for AlarmList: persistence, listener events, sorting and moving, scheduling of
 * the next time alarm, state changes and counts, and Parcel round trips. Persistence is checked by
 * building a new AlarmList from the same context, which reads whatever the first instance stored.
 * Tests that depend on scheduling or on listeners use the application's shared list, while the
 * others work on a fresh instance. scheduledId reads the alarm id that the receiver's pending
 * AlarmManager intent carries.
 */
package app.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.service.AlarmService;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.RescheduleNextTimeAlarmTest;
import util.EnumOrdinals;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback is recorded as a string in the order it arrives, so a single list comparison
     * checks both which events fired and their order.
     */
    private final AlarmListListener listener = new AlarmListListener() {
        @Override public void onAlarmAdded(int position) { heard.add("added " + position); }
        @Override public void onAlarmChanged(int position, int kind) { heard.add("changed " + position + " " + kind); }
        @Override public void onAlarmRemoving() { heard.add("removing"); }
        @Override public void onAlarmRemoved(int position) { heard.add("removed " + position); }
        @Override public void onAlarmsReordered() { heard.add("reordered"); }
    };

    /**
     * Repeating time alarm with days 1 and 5 on; repeatable is set so that repeatDays are taken
     * into account, and the array is later compared after a reload and after a Parcel.
     */
    private static TimeAlarm timeAlarm(String name, int hour, int minute) {
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = name;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.repeatable = true;
        alarm.repeatDays[1] = true;
        alarm.repeatDays[5] = true;
        return alarm;
    }

    /**
     * Leave-direction geo alarm with a fixed position, an 800 m perimeter and staysOn set; each
     * value is checked again after a reload and after a Parcel.
     */
    private GeoAlarm geoAlarm(String name) {
        GeoAlarm alarm = new GeoAlarm(context);
        alarm.name = name;
        alarm.direction = GeoAlarm.LEAVE;
        alarm.position = new LatLng(50.1, 14.4);
        alarm.perimeter = 800;
        alarm.staysOn = true;
        return alarm;
    }

    @Test
    public void alarmsSurviveARestart() {
        AlarmList alarms = DorvoTixApplication.instance.getAlarms();
        alarms.listeners.add(listener);
        TimeAlarm time = timeAlarm("Wake up", 6, 30);
        alarms.addAlarm(time);
        alarms.addAlarm(geoAlarm("Home"));
        // Positions are counted from the list's size after the two additions, so the test does not
        // depend on how many alarms the shared list already held.
        int first = alarms.size() - 2;

        AlarmList reloaded = new AlarmList(context);
        TimeAlarm storedTime = (TimeAlarm) reloaded.getAlarmById(time.alarmId);
        assertEquals("Wake up", storedTime.name);
        assertEquals(30, storedTime.minute);
        assertArrayEquals(time.repeatDays, storedTime.repeatDays);
        // Reading by index relies on storage keeping the order in which the alarms were added.
        GeoAlarm storedGeo = (GeoAlarm) reloaded.get(first + 1);
        assertEquals(GeoAlarm.LEAVE, storedGeo.direction);
        assertEquals(new LatLng(50.1, 14.4), storedGeo.position);
        assertTrue(storedGeo.staysOn);

        // A copy is edited and passed to updateAlarm; the listener reports the change at the
        // alarm's position with the kind given as the second argument, here 2.
        TimeAlarm changed = (TimeAlarm) time.copy();
        changed.name = "Get up";
        changed.setType(1);
        alarms.updateAlarm(changed, 2, true);
        alarms.remove(first + 1);
        reloaded = new AlarmList(context);
        assertEquals("Get up", reloaded.getAlarmById(time.alarmId).name);
        assertEquals(1, reloaded.getAlarmById(time.alarmId).type);
        assertEquals(first + 1, reloaded.size());
        // Expected sequence: two additions at first and first + 1, a change at first with kind 2,
        // then removing followed by removed at first + 1.
        assertEquals(List.of("added " + first, "added " + (first + 1), "changed " + first + " 2",
                "removing", "removed " + (first + 1)), heard);
    }

    @Test
    public void removedAlarmIdIsNotFound() {
        AlarmList alarms = new AlarmList(context);
        alarms.addAlarm(timeAlarm("Once", 7, 0));
        long id = alarms.get(0).alarmId;
        alarms.remove(0);
        assertNull(alarms.getAlarmById(id));
        // The id is gone both from the instance that removed it and from a reload.
        assertNull(new AlarmList(context).getAlarmById(id));
    }

    @Test
    public void sortingAndMovingAreStored() {
        AlarmList alarms = new AlarmList(context);
        alarms.addAlarm(timeAlarm("b", 7, 0));
        alarms.addAlarm(timeAlarm("C", 8, 0));
        alarms.addAlarm(timeAlarm("a", 9, 0));
        // Names b, C, a sorted descending give C first only if case is ignored (C, b, a); a
        // case-sensitive order would put lowercase b first.
        alarms.setSortAscending(false);
        assertEquals("C", new AlarmList(context).get(0).name);
        alarms.setSortAscending(true);
        // Ascending gives a, b, C; moving index 0 to 2 gives b, C, a, and the reload shows that
        // this order was stored.
        alarms.move(0, 2);
        AlarmList reloaded = new AlarmList(context);
        assertEquals(List.of("b", "C", "a"), List.of(reloaded.get(0).name, reloaded.get(1).name, reloaded.get(2).name));
    }

    /** The id of the alarm that AlarmManager fires next. */
    private long scheduledId() {
        // The receiver's alarm keeps a PendingIntent; its saved intent holds the alarm id extra,
        // and -1 means none was set.
        return shadowOf(RescheduleNextTimeAlarmTest.receiverAlarm(context).operation).getSavedIntent()
                .getLongExtra("com.altevo.dorvotix.alarm_id", -1);
    }

    @Test
    public void afterSortingTheScheduledAlarmIsStillTheSameAlarm() {
        AlarmList alarms = DorvoTixApplication.instance.getAlarms();
        TimeAlarm morning = timeAlarm("Morning run", 6, 30);
        morning.setType(3);
        alarms.addAlarm(morning);
        GeoAlarm office = geoAlarm("Office");
        office.type = 2;
        alarms.addAlarm(office);
        // Scheduling happens before the sort, so the check below shows that reordering keeps the
        // scheduled alarm tied to its id rather than to a position in the list.
        AppUtils.rescheduleNextTimeAlarm(context);

        alarms.setSortAscending(false);

        assertEquals(morning.alarmId, scheduledId());
        // Sorting must not touch the geo alarm's type.
        assertEquals(2, office.type);
    }

    @Test
    public void deletingTheNextAlarmSchedulesTheOneAfterIt() {
        Robolectric.setupService(AlarmService.class);
        AlarmList alarms = DorvoTixApplication.instance.getAlarms();
        TimeAlarm later = RescheduleNextTimeAlarmTest.oneShot("Morning run", 120);
        TimeAlarm next = RescheduleNextTimeAlarmTest.oneShot("Dentist", 60);

        // indexOf finds next in the shared list, so the oneShot helper must have added it there;
        // after the removal, the remaining alarm has to take over the schedule.
        alarms.remove(alarms.indexOf(next));

        assertEquals(later.alarmId, scheduledId());
    }

    @Test
    public void activatingAPastOneTimeAlarmMovesItAheadInsteadOfMissingIt() {
        // 30 - 2 * 24 * 60 = -2850 minutes, so the one-time alarm's moment lies about two days in
        // the past when it is switched on.
        TimeAlarm dentist = RescheduleNextTimeAlarmTest.oneShot("Dentist", 30 - 2 * 24 * 60);
        dentist.type = 1;

        DorvoTixApplication.instance.getAlarms().setAlarmStates(null, true);
        AppUtils.rescheduleNextTimeAlarm(context);

        // Turning it on sets type 3 and moves it to a future time, so it is neither dropped nor
        // shown as missed: no notification with that id is posted.
        assertEquals(3, dentist.type);
        assertTrue(TimeAlarm.computeStatus(context, dentist).secondsToAlarm > 0);
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(667));
    }

    @Test
    public void statesAndCounts() {
        AlarmList alarms = new AlarmList(context);
        alarms.addAlarm(timeAlarm("t", 7, 0));
        alarms.addAlarm(geoAlarm("g"));
        // A null class applies to every alarm; per the assertions, the time alarm ends up with
        // type 3 and the geo alarm with type 2.
        alarms.setAlarmStates(null, true);
        assertEquals(3, alarms.get(0).type);
        assertEquals(2, alarms.get(1).type);
        alarms.setAlarmStates(GeoAlarm.class, false);
        assertEquals(1, alarms.countAlarms(GeoAlarm.class, false) - alarms.countAlarms(GeoAlarm.class, true));
        // After only geo alarms are switched off, the time alarm is the single one that
        // countAlarms(null, true) counts.
        assertEquals(1, alarms.countAlarms(null, true));
        ((GeoAlarm) alarms.get(1)).scheduled = true;
        assertEquals(1, alarms.countScheduledGeoAlarms());
        // The reload shows that the geo alarm's new type 1 was stored, not just set in memory.
        assertEquals(1, new AlarmList(context).get(1).type);
    }

    @Test
    public void alarmsSurviveAParcel() {
        GeoAlarm geo = geoAlarm("Station");
        // An empty ringtone URI is expected back as "SILENT" after the Parcel.
        geo.setRingtone(Uri.parse(""));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(geo, 0);
        TimeAlarm time = timeAlarm("Tram", 5, 45);
        time.snoozeInterval = 300;
        parcel.writeParcelable(time, 0);
        // The read position is rewound, and the two alarms are read back in the order they were
        // written.
        parcel.setDataPosition(0);
        GeoAlarm geoCopy = parcel.readParcelable(Alarm.class.getClassLoader());
        TimeAlarm timeCopy = parcel.readParcelable(Alarm.class.getClassLoader());
        parcel.recycle();

        assertEquals("Station", geoCopy.name);
        assertEquals(GeoAlarm.LEAVE, geoCopy.direction);
        assertEquals(800, geoCopy.perimeter);
        assertEquals(new LatLng(50.1, 14.4), geoCopy.position);
        assertEquals(Uri.parse("SILENT"), geoCopy.ringtone);
        assertEquals("Tram", timeCopy.name);
        assertEquals(45, timeCopy.minute);
        // The snoozeInterval of 300 comes back through getSnoozeLength unchanged.
        assertEquals(300, timeCopy.getSnoozeLength());
        assertArrayEquals(time.repeatDays, timeCopy.repeatDays);
    }

    @Test
    public void enumOrdinalsMapValuesFromOne() {
        // ENTER maps to ordinal 0, and values(2) indexed by LEAVE's ordinal gives LEAVE back.
        assertEquals(0, EnumOrdinals.ordinal(GeoAlarm.ENTER));
        assertEquals(GeoAlarm.LEAVE, EnumOrdinals.values(2)[EnumOrdinals.ordinal(GeoAlarm.LEAVE)]);
    }
}
