/*
 * Robolectric tests for the geo alarm editor, opened in MainActivity on the in-process map with a
 * shadowed Geocoder. setUp grants location and notification permissions and resets the static
 * flags, the places list and the last known location. It also tells Robolectric which binder the
 * AlarmService binding returns, then starts the activity. Helpers open the editor by fragment tag,
 * save through the name dialog and read alarms back either from storage or from the shared list.
 * The tests cover placing by tap or last location, place search, perimeter changes and default
 * limits, map type, stays-on and schedule settings, and editing an existing alarm.
 */
package app.alarm.setup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.service.AlarmService;
import com.altevo.dorvotix.ui.activity.MainActivity;
import com.google.android.gms.maps.internal.InProcessMaps;
import com.google.android.gms.internal.measurement.PermissionHelper;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import alarmdialog.AlarmPerimeterDialog;
import app.alarm.Alarm;
import app.alarm.AlarmList;
import app.alarm.GeoAlarm;

/** The geo alarm editor on the in-process map stand-in, hosted by MainActivity as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = GeoAlarmSetupFragmentTest.PlacesGeocoder.class)
public class GeoAlarmSetupFragmentTest {
    /**
     * Used for map taps, for the last known location and as the expected marker, circle and camera
     * position.
     */
    static final LatLng PRAGUE = new LatLng(50.0875, 14.4213);

    /** A geocoder answering from a fixed list of places, names first, as the platform service would. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static, so setUp clears it before each test; search results come only from what a test
         * adds.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = place("Old Town Square", lat, lng);
            a.setThoroughfare("Old Town Square");
            a.setSubThoroughfare("1");
            return List.of(a);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            List<Address> found = new ArrayList<>();
            for (Address a : places)
                if (a.getFeatureName().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))
                        && a.getLatitude() >= south && a.getLatitude() <= north && a.getLongitude() >= west && a.getLongitude() <= east)
                    found.add(a);
            return found;
        }

        static Address place(String name, double lat, double lng) {
            // The address line "<name>, Prague" is what the results list shows and what a saved
            // alarm stores as its description.
            Address a = new Address(Locale.US);
            a.setFeatureName(name);
            a.setAddressLine(0, name + ", Prague");
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }
    }

    MainActivity activity;
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        // the app's process-wide flags start as in a new process, whatever ran before
        PermissionHelper.requestInProgress = false;
        MainActivity.permissionsChecked = false;
        MainActivity.helpShown = false;
        MainActivity.batteryWarningShown = false;
        // Both location flags are set so that the editor is not interrupted by location prompts,
        // while the other flags start cleared.
        MainActivity.foregroundLocationAsked = true;
        MainActivity.backgroundLocationAsked = true;
        // BaseActivity binds AlarmService; Robolectric hands over the binder only when told which one
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, AlarmService.class),
                Robolectric.setupService(AlarmService.class).onBind(new Intent(app, AlarmService.class)));
        // The last location is static too; clearing it makes new alarms start without a position
        // unless a test sets one.
        PlacesGeocoder.places.clear();
        DorvoTixApplication.lastLocation = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
        // time so results posted back from background work are delivered; if the condition never
        // holds, the assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    GeoAlarmSetupFragment open(IntPair kind, long alarmId) {
        // The kind pair and the alarm id are passed on unchanged; -1 is used for a new alarm and a
        // null kind with a real id for editing.
        activity.showFragmentWithAnimation("geo_alarm_setup_fragment", kind, alarmId, false);
        idle();
        return (GeoAlarmSetupFragment) activity.getSupportFragmentManager().findFragmentByTag("geo_alarm_setup_fragment");
    }

    static AlertDialog latestDialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    void save(GeoAlarmSetupFragment f, String name) {
        // Save opens a name dialog; the name is typed into it and confirmed before the alarm is
        // stored.
        f.saveButton.performClick();
        idle();
        AlertDialog names = latestDialog();
        ((EditText) names.findViewById(R.id.alarmNameEditText)).setText(name);
        names.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads a new AlarmList, so it returns what was persisted; null if the id is absent.
     */
    GeoAlarm stored(long id) {
        for (Alarm a : new AlarmList(app))
            if (a.alarmId == id) return (GeoAlarm) a;
        return null;
    }

    /**
     * Searches the application's in-memory list by name, which is how a newly saved alarm's id is
     * found.
     */
    GeoAlarm savedByName(String name) {
        for (Alarm a : DorvoTixApplication.instance.getAlarms())
            if (name.equals(a.name)) return (GeoAlarm) a;
        return null;
    }

    @Test
    public void newEnterAlarmIsPlacedByTappingTheMap() throws Exception {
        GeoAlarmSetupFragment f = open(new IntPair(2, -1), -1L);
        InProcessMaps.Map map = InProcessMaps.lastMap;
        // A new alarm starts with no marker and a disabled save button until it has a position.
        assertTrue(map.markers.isEmpty());
        assertFalse(f.saveButton.isEnabled());

        // A tap places the marker and a 500 m circle at the point and enables saving.
        map.tap(PRAGUE);
        assertEquals(1, map.markers.size());
        assertEquals(PRAGUE, map.markers.get(0).position);
        assertEquals("Old Town Square 1", map.markers.get(0).title);
        assertEquals(PRAGUE, map.circles.get(0).center);
        assertEquals(500.0, map.circles.get(0).radius, 0.0);
        assertTrue(f.saveButton.isEnabled());

        save(f, "Home");
        GeoAlarm saved = savedByName("Home");
        assertEquals(PRAGUE, saved.position);
        assertEquals(500, saved.perimeter);
        assertEquals(GeoAlarm.ENTER, saved.direction);
        GeoAlarm row = stored(saved.alarmId);
        assertEquals(PRAGUE, row.position);
        assertEquals(500, row.perimeter);
        // The stored description is the address line from reverse geocoding.
        assertEquals("Old Town Square, Prague", row.description);
    }

    @Test
    public void newLeaveAlarmStartsAtTheLastKnownPosition() {
        Location here = new Location("gps");
        here.setLatitude(PRAGUE.latitude);
        here.setLongitude(PRAGUE.longitude);
        DorvoTixApplication.lastLocation = here;
        // A new leave alarm opens at the last known location with a 1000 m circle and can be saved
        // at once.
        GeoAlarmSetupFragment f = open(new IntPair(3, -1), -1L);
        InProcessMaps.Map map = InProcessMaps.lastMap;

        assertEquals(GeoAlarm.LEAVE, ((GeoAlarm) f.alarm).direction);
        assertEquals(PRAGUE, map.markers.get(0).position);
        assertEquals(1000.0, map.circles.get(0).radius, 0.0);
        assertTrue(f.saveButton.isEnabled());
    }

    @Test
    public void typedPlaceIsFoundAndPickingItMovesTheMarker() throws Exception {
        Location here = new Location("gps");
        here.setLatitude(PRAGUE.latitude);
        here.setLongitude(PRAGUE.longitude);
        DorvoTixApplication.lastLocation = here;
        PlacesGeocoder.places.add(PlacesGeocoder.place("Castle Kladno", 50.147, 14.102));   // about 25 km away
        PlacesGeocoder.places.add(PlacesGeocoder.place("Castle Vysehrad", 50.064, 14.418)); // about 3 km away
        Locale shown = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // a language that writes a decimal comma
        GeoAlarmSetupFragment f;
        try {
            f = open(new IntPair(2, -1), -1L);
        } finally {
            // The default locale is restored in finally, so a failure while opening does not leave
            // later tests in German.
            Locale.setDefault(shown);
        }

        f.searchText.setText("castle");
        waitFor(() -> f.resultsList.getAdapter() != null);
        // the near box has a match, so the wider one is not searched
        assertEquals(1, f.resultsList.getAdapter().getCount());
        // Results list the address line of each match.
        assertEquals("Castle Vysehrad, Prague", f.resultsList.getAdapter().getItem(0));

        // Picking a result moves the marker, the camera and the alarm's position to the place and
        // titles the marker with its feature name.
        f.resultsList.performItemClick(null, 0, 0);
        InProcessMaps.Map map = InProcessMaps.lastMap;
        LatLng picked = new LatLng(50.064, 14.418);
        assertEquals(picked, map.markers.get(0).position);
        assertEquals("Castle Vysehrad", map.markers.get(0).title);
        assertEquals(picked, map.camera.target);
        assertEquals(picked, ((GeoAlarm) f.alarm).position);
        assertTrue(f.saveButton.isEnabled());
    }

    @Test
    public void searchWithoutNetworkWarns() throws Exception {
        GeoAlarmSetupFragment f = open(new IntPair(2, -1), -1L);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, typing a query shows the no-internet toast and the results list
        // stays hidden.
        shadowOf(cm).setActiveNetworkInfo(null);

        f.searchText.setText("castle");
        String warning = app.getString(R.string.warning_no_internet);
        waitFor(() -> warning.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.GONE, f.resultsList.getVisibility());
    }

    @Test
    public void sliderAndDialogChangeThePerimeter() throws Exception {
        GeoAlarmSetupFragment f = open(new IntPair(2, -1), -1L);
        InProcessMaps.Map map = InProcessMaps.lastMap;
        map.tap(PRAGUE);

        f.perimeterBar.setProgress(500);
        // The perimeter is applied only when tracking stops, so the test calls the listener
        // itself; progress 500 gives 5000 m here.
        shadowOf(f.perimeterBar).getOnSeekBarChangeListener().onStopTrackingTouch(f.perimeterBar);
        assertEquals(5000, ((GeoAlarm) f.alarm).perimeter);
        assertEquals(5000.0, map.circles.get(0).radius, 0.0);

        f.perimeterText.performClick();
        idle();
        AlertDialog dialog = latestDialog();
        EditText enter = dialog.findViewById(R.id.enterAlarmEditText);
        // An empty value disables OK; 250 is then accepted as entered.
        enter.setText("");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        enter.setText("250");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(250, ((GeoAlarm) f.alarm).perimeter);
        assertEquals(250.0, map.circles.get(0).radius, 0.0);

        save(f, "Near");
        assertEquals(250, stored(savedByName("Near").alarmId).perimeter);
    }

    @Test
    public void defaultPerimetersAreKeptBetweenTenMetresAndTheMaximum() {
        AlarmPerimeterDialog.show(activity, null, null);
        idle();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.enterAlarmEditText)).setText("5");
        ((EditText) dialog.findViewById(R.id.leaveAlarmEditText)).setText("30000");
        ((EditText) dialog.findViewById(R.id.maxAlarmEditText)).setText("");
        // OK stays disabled while the maximum field is empty.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.maxAlarmEditText)).setText("8000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // On OK, the enter perimeter 5 is raised to 10 and the leave perimeter 30000 is capped at
        // the maximum of 8000.
        assertEquals(10, prefs.getInt(app.getString(R.string.id_default_enter_area_perimeter_value), -1));
        assertEquals(8000, prefs.getInt(app.getString(R.string.id_default_leave_area_perimeter_value), -1));
        assertEquals(8000, prefs.getInt(app.getString(R.string.id_max_area_perimeter_value), -1));

        // in feet, the maximum caps the perimeters in feet too
        prefs.edit().putString(app.getString(R.string.id_units), "1").commit();
        AlarmPerimeterDialog.show(activity, null, null);
        idle();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.enterAlarmEditText)).setText("3000");
        ((EditText) dialog.findViewById(R.id.leaveAlarmEditText)).setText("500");
        ((EditText) dialog.findViewById(R.id.maxAlarmEditText)).setText("1000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // In feet, 1000 ft is 304.8 m, stored as 305; the enter value of 3000 ft is capped at the
        // same maximum, and 500 ft is 152.4 m, stored as 152.
        assertEquals(305, prefs.getInt(app.getString(R.string.id_default_enter_area_perimeter_value), -1));
        assertEquals(152, prefs.getInt(app.getString(R.string.id_default_leave_area_perimeter_value), -1));
        assertEquals(305, prefs.getInt(app.getString(R.string.id_max_area_perimeter_value), -1));
    }

    @Test
    public void mapTypeIsChangedAndRemembered() {
        GeoAlarmSetupFragment f = open(new IntPair(2, -1), -1L);
        // The menu item is sent straight to the fragment; choosing satellite gives map type 2.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_map_type));
        idle();
        AlertDialog dialog = latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.map_type_group)).check(R.id.map_type_satellite);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, InProcessMaps.lastMap.mapType);

        // Going back and opening a leave alarm shows that the chosen map type was remembered.
        activity.getSupportFragmentManager().popBackStackImmediate();
        open(new IntPair(3, -1), -1L);
        assertEquals(2, InProcessMaps.lastMap.mapType);
    }

    @Test
    public void staysOnAndScheduleAreStored() throws Exception {
        GeoAlarmSetupFragment f = open(new IntPair(2, -1), -1L);
        InProcessMaps.lastMap.tap(PRAGUE);
        RoboMenuItem stayOn = new RoboMenuItem(R.id.action_geo_alarm_stay_on);
        // The stay-on item is checked by the handler, and the alarm saved later keeps staysOn.
        f.onOptionsItemSelected(stayOn);
        assertTrue(stayOn.isChecked());

        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_schedule_geo_alarm));
        idle();
        Dialog dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.schedule_enabled)).setChecked(true);
        TimePicker time = dialog.findViewById(R.id.schedule_time);
        time.setHour(7);
        time.setMinute(30);
        ((CheckBox) dialog.findViewById(R.id.schedule_day_1)).setChecked(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        save(f, "Work");
        GeoAlarm row = stored(savedByName("Work").alarmId);
        assertTrue(row.staysOn);
        assertTrue(row.scheduled);
        assertEquals(7, row.hour);
        assertEquals(30, row.minute);
        assertTrue(row.repeatable);
        assertTrue(row.repeatDays[1]);
        assertFalse(row.repeatDays[2]);
    }

    @Test
    public void editingAnExistingAlarmShowsItAndSavesChanges() {
        GeoAlarm alarm = new GeoAlarm(app);
        alarm.name = "Gym";
        alarm.setPosition(PRAGUE);
        alarm.perimeter = 700;
        DorvoTixApplication.instance.getAlarms().addAlarm(alarm);

        // A null kind with an existing id opens the stored alarm, showing its marker, its 700 m
        // circle and the camera at its position.
        GeoAlarmSetupFragment f = open(null, alarm.alarmId);
        InProcessMaps.Map map = InProcessMaps.lastMap;
        assertEquals(PRAGUE, map.markers.get(0).position);
        assertEquals("Gym", map.markers.get(0).title);
        assertEquals(700.0, map.circles.get(0).radius, 0.0);
        assertEquals(PRAGUE, map.camera.target);
        assertTrue(f.saveButton.isEnabled());

        f.perimeterBar.setProgress(1000);
        shadowOf(f.perimeterBar).getOnSeekBarChangeListener().onStopTrackingTouch(f.perimeterBar);
        save(f, "Gym");
        // Progress 1000 gives 20000 m, in both the stored alarm and the in-memory one, so editing
        // updates the existing alarm.
        assertEquals(20000, stored(alarm.alarmId).perimeter);
        assertEquals(20000, ((GeoAlarm) DorvoTixApplication.instance.getAlarms().getAlarmById(alarm.alarmId)).perimeter);
    }
}
