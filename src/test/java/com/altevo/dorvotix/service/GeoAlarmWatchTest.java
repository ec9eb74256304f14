/*
 * Robolectric tests of how AlarmService watches geo alarms. Simulated GPS fixes around a fixed
 * place decide whether RingerService starts for an enter or leave alarm, and how the location
 * update interval follows the distance. The tests also check the status notification text and
 * actions, the vibration when the position stays inaccurate, and the service's behaviour without
 * active alarms or without location permission. setUp clears static fields of AlarmService,
 * GeoAlarm and the application so one test's state does not reach the next. startService waits for
 * the service's first watchdog answer, and fix then feeds positions a minute apart, idling the
 * main looper so each is handled before the asserts.
 */
package com.altevo.dorvotix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;

import androidx.preference.PreferenceManager;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.alarm.GeoAlarm;

@RunWith(RobolectricTestRunner.class)
public class GeoAlarmWatchTest {
    /**
     * Centre of every test alarm; fixes are given as metres north of it.
     */
    private static final LatLng PLACE = new LatLng(50.0, 14.0);
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ServiceController<AlarmService> controller;
    /**
     * Elapsed-realtime stamp of the latest fix, raised by one minute per fix.
     */
    private long fixNanos = 0;

    @Before
    public void setUp() {
        AlarmService.bound = false;
        AlarmService.serviceStarted = false;
        GeoAlarm.lastLocation = null;
        DorvoTixApplication.previousLocation = null;
        // GPS is reported as enabled in every test.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.destroy();
    }

    private void grantLocation() {
        // Grants both fine and background location; the missing-permission test leaves this out.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Stores a geo alarm around PLACE with a 500 m perimeter. In these tests type 3 is active and
     * 1 is off, and a leave alarm of type 2 becomes 3 once fixes inside arm it.
     */
    private GeoAlarm storedAlarm(int direction, int type) {
        GeoAlarm alarm = new GeoAlarm(app);
        alarm.name = "Station";
        alarm.direction = direction;
        alarm.position = PLACE;
        alarm.perimeter = 500;
        alarm.type = type;
        DorvoTixApplication.instance.getAlarms().addAlarm(alarm);
        return alarm;
    }

    private AlarmService startService(Intent intent) {
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        controller = Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        AlarmService service = controller.get();
        // the location watchdog's first check (no fix yet) asks for 15 s updates; let it arrive
        for (int n = 0; n < 200 && service.requestingLocationUpdates && service.updateInterval != 15000; n++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // That answer restarts the updates, and the new watchdog checks at once on its own thread:
        // stop it, and let a "no fix" it may already have sent arrive now, so that no late check
        // lands between the test's fixes.
        if (service.timer != null)
            service.timer.cancel();
        try {
            Thread.sleep(300);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The device reports a position this many metres north of the place (accuracy 0: none). */
    private void fix(double metresNorth, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is taken as 111195 m, so 100 m north adds about 0.0009 degrees;
        // the longitude stays the same.
        location.setLatitude(PLACE.latitude + metresNorth / 111195.0);
        location.setLongitude(PLACE.longitude);
        // An accuracy of 0 leaves the location without any accuracy, so hasAccuracy is false.
        if (accuracy > 0)
            location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // fixes come a minute apart, longer than any update interval
        fixNanos += 60_000_000_000L;
        location.setElapsedRealtimeNanos(fixNanos);
        // simulateLocation hands the fix to the listeners registered with the shadow location
        // manager, and idle runs their work at once.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feeds up to five fixes and gives the ringer start they caused, or null. */
    private Intent ringerAfterFixes(double metresNorth, float accuracy) {
        // Drains the started services after each fix, skipping any that are not RingerService, and
        // returns at the first ringer start.
        for (int n = 0; n < 5; n++) {
            fix(metresNorth, accuracy);
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent().getClassName().equals(RingerService.class.getName()))
                    return started;
            }
        }
        return null;
    }

    /**
     * Finds a notification action by its shown title and returns the intent saved in its
     * PendingIntent, so a test can pass it to onStartCommand as a tap would.
     */
    private static Intent action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(title))
                return shadowOf(action.actionIntent).getSavedIntent();
        }
        throw new AssertionError("no action " + title);
    }

    private static long ringerAlarmId(Intent ringer) {
        // The ringer intent carries the alarm as a parcelable extra; its alarmId tells which alarm
        // rang.
        return ((app.alarm.Alarm) ringer.getParcelableExtra("com.altevo.dorvotix.alarm_data")).alarmId;
    }

    @Test
    public void enterAreaAlarmRingsOnceFixesLieInside() {
        grantLocation();
        GeoAlarm alarm = storedAlarm(GeoAlarm.ENTER, 3);
        startService(null);

        // A first fix 100 m south, inside the 500 m perimeter, starts nothing; the following fixes
        // must start the ringer.
        fix(-100, 10);
        assertNull(shadowOf(app).getNextStartedService());
        Intent ringer = ringerAfterFixes(-100, 10);
        assertNotNull(ringer);
        assertEquals(alarm.alarmId, ringerAlarmId(ringer));
    }

    @Test
    public void leaveAreaAlarmIsArmedInsideAndRingsOutside() {
        grantLocation();
        GeoAlarm alarm = storedAlarm(GeoAlarm.LEAVE, 2);
        startService(null);

        // Fixes 100 m out, inside the perimeter, arm the leave alarm (type 2 becomes 3) without
        // ringing. Fixes 1500 m out, beyond the 500 m perimeter, then ring it.
        assertNull(ringerAfterFixes(100, 10));
        assertEquals(3, alarm.type);
        Intent ringer = ringerAfterFixes(1500, 10);
        assertNotNull(ringer);
        assertEquals(alarm.alarmId, ringerAlarmId(ringer));
    }

    @Test
    public void inaccurateFixesDoNotTrigger() {
        grantLocation();
        storedAlarm(GeoAlarm.ENTER, 3);
        startService(null);

        // Inside fixes with 400 m accuracy, or with no accuracy, start no ringer.
        assertNull(ringerAfterFixes(-100, 400));
        assertNull(ringerAfterFixes(-100, 0));
    }

    @Test
    public void statusNotificationShowsNearestDistanceAndDisablesAll() {
        grantLocation();
        GeoAlarm alarm = storedAlarm(GeoAlarm.ENTER, 3);
        AlarmService service = startService(null);
        // At 3000 m the notification is expected to carry this alarm's name and distance text.
        fix(3000, 10);

        Notification notification = service.buildNotification();
        assertEquals(app.getString(R.string.text_alarm) + " 'Station'", notification.extras.getString(Notification.EXTRA_TITLE));
        // The expected text comes from the same call, made for the service's last location.
        assertEquals(alarm.createNotificationForTarget(app, service.lastLocation, true).text,
                notification.extras.getString(Notification.EXTRA_TEXT));

        // Tapping disable all turns the alarm off (type 1), and the service stops itself.
        service.onStartCommand(action(notification, app.getString(R.string.notification_disable_all_alarms)), 0, 2);
        assertEquals(1, alarm.type);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Turns on the inaccuracy vibration setting, then feeds fixes without accuracy, backdating
     * lastAccurateLocationTime before each. It stops once vibratingState is 3 or after 8 fixes.
     */
    private AlarmService vibratingForInaccuracy() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.id_vibrate_when_position_is_inaccurate), true).commit();
        grantLocation();
        storedAlarm(GeoAlarm.ENTER, 3);
        AlarmService service = startService(null);

        for (int n = 0; n < 8 && service.vibratingState != 3; n++) {
            // the position has been inaccurate for over 30 s
            service.lastAccurateLocationTime = System.currentTimeMillis() - 31000;
            fix(3000, 0);
        }
        assertEquals(3, service.vibratingState);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        return service;
    }

    @Test
    public void stopVibrationsActionStopsTheInaccuracyVibration() {
        AlarmService service = vibratingForInaccuracy();

        service.onStartCommand(action(service.buildNotification(), app.getString(R.string.notification_stop_vibrations)), 0, 2);
        // The stop action moves vibratingState from 3 to 2 and stops the vibrator.
        assertEquals(2, service.vibratingState);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void disableAllActionAlsoStopsTheInaccuracyVibration() {
        AlarmService service = vibratingForInaccuracy();

        // Disable all stops the service and, with it, the inaccuracy vibration.
        service.onStartCommand(action(service.buildNotification(), app.getString(R.string.notification_disable_all_alarms)), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void serviceStopsItselfWithoutActiveAlarms() {
        grantLocation();
        // The only alarm is off, so the service stops itself right after starting.
        storedAlarm(GeoAlarm.ENTER, 1);
        AlarmService service = startService(null);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void freshOrResetSampleWindowNeverTriggers() {
        grantLocation();
        storedAlarm(GeoAlarm.ENTER, 3);
        AlarmService service = startService(null);

        // the first fix fills a fresh window, and the interval change it causes resets it
        fix(-100, 10);
        // After the first fix 100 m away the interval is 1000 ms. The second fix still starts
        // nothing, and only the third starts a service.
        assertEquals(1000, service.updateInterval);
        fix(-100, 10);
        assertNull(shadowOf(app).getNextStartedService());
        fix(-100, 10);
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void updateIntervalGrowsWithDistance() {
        grantLocation();
        storedAlarm(GeoAlarm.ENTER, 3);
        AlarmService service = startService(null);

        // 30 km gives a 60000 ms interval, 2 km gives 5000 ms and 600 m gives 1000 ms.
        fix(30000, 10);
        assertEquals(60000, service.updateInterval);
        fix(2000, 10);
        assertEquals(5000, service.updateInterval);
        fix(600, 10);
        assertEquals(1000, service.updateInterval);
    }

    @Test
    public void missingLocationPermissionShowsWarningInsteadOfUpdates() {
        storedAlarm(GeoAlarm.ENTER, 3);
        // No permission is granted and the start carries the start_foreground extra. The expected
        // result is no location updates, a self-stop, and notification 666 showing the missing
        // background location text.
        AlarmService service = startService(new Intent(app, AlarmService.class).putExtra("com.altevo.dorvotix.start_foreground", true));

        assertFalse(service.requestingLocationUpdates);
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.text_no_background_location_permission),
                shadowOf(manager).getNotification(666).extras.getString(Notification.EXTRA_TEXT));
    }
}
