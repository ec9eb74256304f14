/*
 * Exercises MainActivity and the small activities it opens under Robolectric: first-run setup, the
 * permission request chain, startup dialogs, menus, the add buttons with their editor fragments,
 * and location broadcasts. Most tests begin with settled, which stores the finished-setup flag,
 * grants every permission and hands over the AlarmService binder, so onResume skips to the startup
 * dialogs. Others leave parts out to walk the chain step by step. MainActivity keeps its progress
 * in static flags that persist between tests in one process, so reset clears them before and after
 * each test. Activities the code starts are only recorded; next turns a recorded start into a
 * built activity, and idle runs what they post to the main looper.
 */
package com.altevo.dorvotix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.service.AlarmService;
import com.google.android.gms.internal.measurement.PermissionHelper;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.alarm.AlarmList;
import app.alarm.GeoAlarm;
import app.alarm.TimeAlarm;
import app.alarm.setup.GeoAlarmSetupFragment;
import app.alarm.setup.TimeAlarmSetupFragment;

/** The main screen, its start, permission chain, menus and the small activities. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The foreground location pair, with all-denied and all-granted result arrays that match it
     * entry by entry for onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opens the file PreferenceManager uses by default, found by its default name.
        prefs = app.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(app), Context.MODE_PRIVATE);
        // reset runs here too, so a test also starts from clear flags when an earlier class left
        // them set.
        reset();
    }

    /** The permission flags are static and outlive a test; later tests start clean. */
    @After
    public void reset() {
        MainActivity.permissionsChecked = false;
        MainActivity.foregroundLocationAsked = false;
        MainActivity.backgroundLocationAsked = false;
        MainActivity.helpShown = false;
        MainActivity.batteryWarningShown = false;
        PermissionHelper.requestInProgress = false;
    }

    /** Setup done, every permission granted and asked for: onResume goes straight to the startup dialogs. */
    private void settled() {
        // commit writes at once, unlike apply, so the flag is in place before the activity is
        // created.
        prefs.edit().putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity.foregroundLocationAsked = true;
        MainActivity.backgroundLocationAsked = true;
        // with location allowed BaseActivity binds AlarmService; Robolectric hands over the binder
        // only when told which one
        AlarmService service = Robolectric.setupService(AlarmService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlarmService.class),
                service.onBind(new Intent(app, AlarmService.class)));
    }

    private static void idle() {
        // Runs the tasks queued on the main looper up to now, such as posted dialogs, fragment
        // transactions and local broadcasts; tasks timed for later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and becoming visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Fails unless from started an activity of class cls. The recorded intent then builds that
     * activity, so its extras reach it as in a real start.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void clickOk() {
        // ShadowAlertDialog tracks only platform AlertDialogs; the appcompat rate offer is read
        // through ShadowDialog instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * A geo alarm at a fixed position with a perimeter of 300. The caller picks the type code; the
     * tests use 1 and 2.
     */
    private static GeoAlarm geoAlarm(int type) {
        GeoAlarm alarm = new GeoAlarm(RuntimeEnvironment.getApplication());
        alarm.name = "Home";
        alarm.setPosition(new LatLng(50.08, 14.42));
        alarm.perimeter = 300;
        alarm.setType(type);
        return alarm;
    }

    @Test
    public void firstLaunchShowsInitialSetupThenTheEmptyMainScreen() {
        // With no finished-setup flag, the first start hands off to InitialSetupActivity before
        // anything else.
        MainActivity first = start();
        InitialSetupActivity setup = next(first, InitialSetupActivity.class);

        setup.findViewById(R.id.button_initial_setup_ok).performClick();
        assertTrue(prefs.getBoolean(app.getString(R.string.id_initial_setup_finished), false));
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());

        // The setup was started for a result; delivering RESULT_OK makes the first MainActivity
        // finish and start a fresh one.
        ShadowActivity.IntentForResult request = shadowOf(first).getNextStartedActivityForResult();
        shadowOf(first).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
        MainActivity main = next(first, MainActivity.class);

        // With an empty alarm list the fresh screen shows only the no-alarms text and the two add
        // buttons. The enter-area button stays hidden until the geo button is pressed.
        assertEquals(View.VISIBLE, main.noAlarmsInfoText.getVisibility());
        assertEquals(app.getString(R.string.text_no_alarms), main.noAlarmsInfoText.getText().toString());
        assertEquals(View.GONE, main.alarmsLayout.getVisibility());
        assertEquals(View.VISIBLE, main.addGeoAlarmButton.getVisibility());
        assertEquals(View.VISIBLE, main.addTimeAlarmButton.getVisibility());
        assertEquals(View.GONE, main.addEnterAreaAlarmButton.getVisibility());
    }

    @Test
    public void timeButtonOpensTheTimeEditor() {
        settled();
        MainActivity main = start();
        main.addTimeAlarmButton.performClick();
        idle();
        // The editor fragment sits under this tag and takes over the screen: its container is
        // shown and the list root is made invisible.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("time_alarm_setup_fragment");
        assertTrue(fragment instanceof TimeAlarmSetupFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_container).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.root_layout).getVisibility());
    }

    @Test
    public void geoButtonShowsEnterAndLeaveWhichOpenTheGeoEditor() {
        settled();
        MainActivity main = start();
        main.addGeoAlarmButton.performClick();
        // Pressing the geo button swaps the time button for the enter and exit buttons.
        assertEquals(View.VISIBLE, main.addEnterAreaAlarmButton.getVisibility());
        assertEquals(View.VISIBLE, main.addExitAreaAlarmButton.getVisibility());
        assertEquals(View.GONE, main.addTimeAlarmButton.getVisibility());

        // the window manager tells a shown window that its app is visible, so layout changes
        // animate; Robolectric does not, and without it no layout transition ever ends
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        idle();
        main.addExitAreaAlarmButton.performClick();
        // idleFor runs the tasks due within two seconds, enough for the layout transition to end
        // and the editor fragment to be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("geo_alarm_setup_fragment");
        assertTrue(fragment instanceof GeoAlarmSetupFragment);
        // The exit button opens the editor with direction 2 in its arguments and is itself hidden
        // again.
        assertEquals(2, ((GeoAlarmSetupFragment) fragment).getArguments().getInt("direction"));
        assertEquals(View.GONE, main.addExitAreaAlarmButton.getVisibility());
        // hidden again, as when the app leaves the screen: a shown window would go on drawing
        // frames into the next test with this test's canvases
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        idle();
    }

    @Test
    public void permissionChainAsksNotificationsThenLocationThenBackground() {
        prefs.edit().putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        // No permission is granted here, so start enters the chain at its first step.
        MainActivity main = start();
        // the first notification request is always explained
        assertEquals(app.getString(R.string.text_notification_permission_request), latestMessage());
        clickOk();
        // After OK the notification permission is requested with code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // The grant is made in the shadow as well as reported in the result array, so a later
        // permission check agrees with it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Each granted result moves the chain on: the location pair with code 2, then background
        // location alone with code 3.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        shadowOf(app).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(2, LOCATION, GRANTED);
        request = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, request.requestedPermissions[0]);
    }

    @Test
    public void locationDenialOffersToTurnTheGeoAlarmsOff() {
        prefs.edit().putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AlarmList alarms = DorvoTixApplication.instance.getAlarms();
        // The geo alarm, type 2, is in the application's list before start, so it is there when
        // location is refused.
        alarms.addAlarm(geoAlarm(2));
        long id = alarms.get(0).alarmId;
        MainActivity main = start();
        // Notifications are already granted, so the first request made is the location pair, code
        // 2.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(2, LOCATION, DENIED);
        idle();
        assertEquals(app.getString(R.string.text_foreground_location_permission_denied), latestMessage());
        clickOk();
        // Confirming sets the geo alarm to type 1 in memory and in a fresh AlarmList built from
        // the app, and clears the pending request flag.
        assertEquals(1, alarms.get(0).type);
        assertEquals(1, new AlarmList(app).getAlarmById(id).type);
        assertTrue(!PermissionHelper.requestInProgress);
    }

    @Test
    public void shareMenuSendsTheAppLinkThroughAChooser() {
        settled();
        MainActivity main = start();
        // No menu is inflated by the test run itself, so the test builds one, fills it through
        // onCreateOptionsMenu and fires the share item directly.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.action_share, 0);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose text is the share_app_url string.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_app_url), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpThenWhatsNewThenTheRateOfferOnLaterStarts() {
        settled();
        // The test stores 2.4.9 as the confirmed version. After help it expects the What's new
        // screen, and the stored value to become whats_new_version.
        prefs.edit().putString(app.getString(R.string.id_whats_new_confirmed_version), "2.4.9").commit();
        // The controller is kept so the same activity can be paused and resumed, which reruns its
        // startup checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HelpScreenActivity help = next(main, HelpScreenActivity.class);
        // On the first start help comes first and shows the main screen's help text.
        assertEquals(app.getString(R.string.help_main_activity), ((TextView) help.findViewById(R.id.help_textview)).getText().toString());
        help.findViewById(R.id.help_ok_button).performClick();
        assertTrue(help.isFinishing());

        // a later process start: help was seen, the newer version is announced once
        MainActivity.helpShown = false;
        MainActivity.permissionsChecked = false;
        controller.pause().resume();
        WhatsNewActivity whatsNew = next(main, WhatsNewActivity.class);
        // Opening What's new stores the current whats_new_version as confirmed, which keeps it
        // from being announced again.
        assertEquals(app.getString(R.string.whats_new_version), prefs.getString(app.getString(R.string.id_whats_new_confirmed_version), ""));
        whatsNew.findViewById(R.id.whats_new_ok_button).performClick();
        assertTrue(whatsNew.isFinishing());

        // the third launch after an alarm was added offers rating; "like" opens the store
        MainActivity.helpShown = false;
        MainActivity.permissionsChecked = false;
        // A launch count of 3 together with the alarm-added flag are the conditions this test sets
        // for the rate offer.
        DorvoTixApplication.instance.launchCount = 3;
        prefs.edit().putBoolean(app.getString(R.string.id_alarm_added), true).commit();
        controller.pause().resume();
        idle();
        // The offer is an appcompat dialog, so it is read through ShadowDialog and its message
        // view is found by id.
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.text_offer_rate_app), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean(app.getString(R.string.id_app_rated), false));
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().startsWith("market://"));
    }

    @Test
    public void fiveQuickTapsOnAboutSwitchToTheFreeVersion() {
        settled();
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutActivity about = next(main, AboutActivity.class);
        // clickCount is static and outlives earlier tests, so it is zeroed before counting;
        // edition starts at 3.
        DorvoTixApplication.instance.edition = 3;
        AboutActivity.clickCount = 0;
        // Five taps with no looper time passing between them switch edition to 2 and show a toast.
        for (int i = 0; i < 5; i++)
            about.findViewById(R.id.about_textview).performClick();
        assertEquals(2, DorvoTixApplication.instance.edition);
        assertEquals("App version changed to FREE!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activateAllAndDeactivateAll() {
        settled();
        AlarmList alarms = DorvoTixApplication.instance.getAlarms();
        TimeAlarm time = new TimeAlarm();
        time.name = "Work";
        time.hour = 7;
        time.repeatable = true;
        // The time alarm repeats on all seven days and starts at type 1, as does the geo alarm.
        time.repeatDays = new boolean[] {true, true, true, true, true, true, true};
        time.setType(1);
        alarms.addAlarm(time);
        alarms.addAlarm(geoAlarm(1));
        MainActivity main = start();

        // Activate all gives index 0 type 3 and index 1 type 2, read back from a fresh AlarmList;
        // deactivate all returns both to 1.
        shadowOf(main).clickMenuItem(R.id.action_activate_all);
        AlarmList stored = new AlarmList(app);
        assertEquals(3, stored.get(0).type);
        assertEquals(2, stored.get(1).type);

        shadowOf(main).clickMenuItem(R.id.action_deactivate_all);
        stored = new AlarmList(app);
        assertEquals(1, stored.get(0).type);
        assertEquals(1, stored.get(1).type);
    }

    @Test
    public void backFromAnEditorShowsTheListAgain() {
        settled();
        MainActivity main = start();
        main.addTimeAlarmButton.performClick();
        idle();
        // Back pops the editor off the back stack, which hides its container and shows the list
        // root again.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.root_layout).getVisibility());
    }

    @Test
    public void leavingTheInitialSetupUnfinishedClosesTheApp() {
        MainActivity main = start();
        Intent setup = shadowOf(main).getNextStartedActivity();
        // A cancelled setup result finishes the main screen without starting anything else.
        shadowOf(main).receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void locationDenialWithoutGeoAlarmsIsAcceptedSilently() {
        prefs.edit().putBoolean(app.getString(R.string.id_initial_setup_finished), true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = start();
        // With no geo alarms a location denial shows no dialog and clears the request flag.
        main.onRequestPermissionsResult(2, LOCATION, DENIED);
        idle();
        assertTrue(!PermissionHelper.requestInProgress);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // the chain goes on to the startup dialogs: the help screen
        assertEquals(HelpScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLocationFromTheServiceShowsItsAccuracy() {
        settled();
        DorvoTixApplication.instance.getAlarms().addAlarm(geoAlarm(2));
        MainActivity main = start();
        android.location.Location fix = new android.location.Location("gps");
        fix.setAccuracy(12f);
        // LocalBroadcastManager delivers through a main-looper handler, so idle is needed before
        // the text changes.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.altevo.dorvotix.broadcast_location").putExtra("com.altevo.dorvotix.location", fix));
        idle();
        // An accuracy of 12f is shown as "12 m" inside text_precision, and the location is also
        // kept in DorvoTixApplication.lastLocation.
        assertEquals(app.getString(R.string.text_precision, "12 m"), main.precisionText.getText().toString());
        assertEquals(fix, DorvoTixApplication.lastLocation);
    }

    @Test
    public void choosingTheDarkThemeInTheSetupStoresItAndRestartsTheSetup() {
        MainActivity main = start();
        InitialSetupActivity setup = next(main, InitialSetupActivity.class);
        ((android.widget.Spinner) setup.findViewById(R.id.spinner_theme)).setSelection(2);
        idle();
        assertEquals("AppTheme_black", prefs.getString(app.getString(R.string.id_colors), ""));
        assertTrue(setup.isFinishing());
        next(setup, InitialSetupActivity.class);

        // the dark main screen draws its light empty-list text on the theme's dark background
        MainActivity dark = start();
        // The first child of the content frame is the layout's root, whose background the test
        // expects to be a plain ColorDrawable.
        View root = ((ViewGroup) dark.findViewById(android.R.id.content)).getChildAt(0);
        // Luminance runs from 0 to 1, so a gap above 0.5 means the text is much lighter than the
        // background, for example white text at 1.0 over a background below 0.5.
        assertTrue(Color.luminance(dark.noAlarmsInfoText.getCurrentTextColor())
                - Color.luminance(((ColorDrawable) root.getBackground()).getColor()) > 0.5);
    }
}
