/*
 * Robolectric tests for the settings screen. Each test builds a SettingsActivity, takes the
 * SettingsFragment placed in android.R.id.content, and finds entries by their string-resource
 * keys. It then either clicks an entry and idles the main looper, or writes the default
 * SharedPreferences directly so the screen reacts to the change. The asserts check the stored
 * values, entry summaries, the activity's result code, whether it finishes, and started intents
 * and dialogs. Every test begins at edition 2, which the test names treat as the free edition.
 */
package com.altevo.dorvotix.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import app.alarm.Alarm;
import app.alarm.AlarmList;
import app.alarm.TimeAlarm;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.MainActivity;
import com.altevo.utils.log.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * JUnit makes a new instance for each test, so both fields come from that test's own
     * Robolectric application.
     */
    private final DorvoTixApplication app = (DorvoTixApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void freeEdition() {
        // Runs before every test. A test that needs another edition must set it before calling
        // open(), because the entries are chosen when the fragment is built.
        app.edition = 2;
    }

    private void open() {
        // setup() drives the activity to resumed, so the fragment and its preference tree exist
        // before any lookup.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(int keyId) {
        // findPreference gives null for a key the fragment did not add, which is how the tests
        // check for hidden entries.
        return fragment.findPreference(app.getString(keyId));
    }

    private void click(int keyId) {
        pref(keyId).performClick();
        // Runs the work the click posted, such as showing a dialog or starting an activity, so the
        // asserts that follow see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeEditionListsTheBuyEntries() {
        open();
        // The key's own string is the assert message, so a failure names the missing entry.
        for (int key : new int[] {R.string.id_languages, R.string.id_units, R.string.id_theme_types, R.string.id_colors,
                R.string.id_default_alarm_area_perimeter, R.string.id_sort_alarms_az, R.string.id_sort_alarms_za,
                R.string.id_debug_level, R.string.id_contact_support, R.string.id_rate_app, R.string.id_donate,
                R.string.id_remove_ads, R.string.id_sort_alarms_manually,
                R.string.id_vibrate_when_position_is_inaccurate_placeholder})
            assertNotNull(app.getString(key), pref(key));
        // In this edition only the placeholder entry exists, not the real vibrate entry.
        assertNull(pref(R.string.id_vibrate_when_position_is_inaccurate));
    }

    @Test
    public void proEditionShowsTheRealEntryInstead() {
        app.edition = 3;
        open();
        assertNotNull(pref(R.string.id_vibrate_when_position_is_inaccurate));
        assertNull(pref(R.string.id_remove_ads));
        assertNull(pref(R.string.id_sort_alarms_manually));
        assertNull(pref(R.string.id_vibrate_when_position_is_inaccurate_placeholder));
    }

    @Test
    public void languageChangeReturnsFlagOneAndRestarts() {
        open();
        // commit() writes synchronously, so the fragment's reaction has already happened when the
        // next line asserts.
        prefs.edit().putString(app.getString(R.string.id_languages), "de").commit();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Settings restarts itself with result 1. The MainActivity built afterwards shows the
        // German text, which proves the language was kept.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Noch keine Alarme. Fügen Sie mit den Schaltflächen unten einen hinzu.", main.noAlarmsInfoText.getText().toString());
    }

    @Test
    public void unitsChangeReachesMainActivityWhichRedraws() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), request.getComponent().getClassName());

        // Starting settings from the exact intent MainActivity sent lets receiveResult below match
        // that request.
        activity = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
        prefs.edit().putString(app.getString(R.string.id_units), "1").commit();
        // A units change gives result 2 and leaves settings open, unlike a language change.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());

        shadowOf(main).receiveResult(request, shadowOf(activity).getResultCode(), null);
        // Result 2 keeps MainActivity alive, while result 4 makes it finish.
        assertFalse(main.isFinishing());
        // colour or language: MainActivity recreates itself
        shadowOf(main).receiveResult(request, 4, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void darkThemeTypeSwitchesTheColourToBlack() {
        open();
        // A dark theme type forces the colour to AppTheme_black and sets result 4.
        prefs.edit().putString(app.getString(R.string.id_theme_types), "AppTheme_black").commit();
        assertEquals("AppTheme_black", prefs.getString(app.getString(R.string.id_colors), null));
        assertEquals(4, shadowOf(activity).getResultCode());

        // back to light: the last light colour comes back
        prefs.edit().putString(app.getString(R.string.id_latest_light_theme_color), "AppTheme_teal").commit();
        prefs.edit().putString(app.getString(R.string.id_theme_types), "AppTheme_blue_grey").commit();
        assertEquals("AppTheme_teal", prefs.getString(app.getString(R.string.id_colors), null));
    }

    @Test
    public void defaultPerimeterDialogStoresValuesAndSummaryFollowsUnits() {
        open();
        click(R.string.id_default_alarm_area_perimeter);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alarm_perimeter_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.enterAlarmEditText)).setText("300");
        ((EditText) dialog.findViewById(R.id.leaveAlarmEditText)).setText("2000");
        ((EditText) dialog.findViewById(R.id.maxAlarmEditText)).setText("30000");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(300, prefs.getInt(app.getString(R.string.id_default_enter_area_perimeter_value), 0));
        assertEquals(2000, prefs.getInt(app.getString(R.string.id_default_leave_area_perimeter_value), 0));
        assertEquals(30000, prefs.getInt(app.getString(R.string.id_max_area_perimeter_value), 0));
        assertEquals("300 m, 2000 m, 30000 m", pref(R.string.id_default_alarm_area_perimeter).getSummary().toString());

        prefs.edit().putString(app.getString(R.string.id_units), "1").commit();
        // The feet values are the metres divided by 0.3048 and rounded: 300 gives 984.25, shown as
        // 984, 2000 gives 6561.68, shown as 6562, and 30000 gives 98425.2, shown as 98425.
        assertEquals("984 ft, 6562 ft, 98425 ft", pref(R.string.id_default_alarm_area_perimeter).getSummary().toString());
    }

    private static TimeAlarm alarm(String name) {
        TimeAlarm alarm = new TimeAlarm();
        alarm.name = name;
        return alarm;
    }

    private String storedNames() {
        StringBuilder sb = new StringBuilder();
        // A fresh AlarmList built from the app is read here, not app.getAlarms(), so the check
        // sees the order that was stored.
        for (Alarm a : new AlarmList(app))
            sb.append(a.name);
        return sb.toString();
    }

    @Test
    public void sortEntriesReorderTheStoredAlarms() {
        // The alarms are added as b, c, a, so A–Z must give "abc" and Z–A "cba".
        AlarmList alarms = app.getAlarms();
        alarms.addAlarm(alarm("b"));
        alarms.addAlarm(alarm("c"));
        alarms.addAlarm(alarm("a"));
        open();
        click(R.string.id_sort_alarms_az);
        assertEquals("abc", storedNames());
        assertTrue(activity.isFinishing());

        // Sorting finishes the activity, so settings is opened again for the second sort.
        open();
        click(R.string.id_sort_alarms_za);
        assertEquals("cba", storedNames());
    }

    @Test
    public void debugEntrySwitchesTheLogLevel() {
        open();
        click(R.string.id_debug_level);
        assertEquals(5, Log.instance.level);
        // A second click switches the level from 5 back to 4.
        click(R.string.id_debug_level);
        assertEquals(4, Log.instance.level);
    }

    @Test
    public void contactSupportOffersTheLogFilesToAMailApp() throws Exception {
        open();
        // The log directory is set after open() and before the click, so the support action looks
        // in this folder.
        app.logDir = new File(app.getExternalFilesDir(null), "logs");
        app.logDir.mkdirs();
        File log = new File(app.logDir, "test_support.log.txt");
        try (FileWriter w = new FileWriter(log)) {
            w.write("log line");
        }
        // Clears intents started earlier, so getNextStartedActivity returns the chooser.
        shadowOf(app).clearNextStartedActivities();
        click(R.string.id_contact_support);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The file is offered through the fileprovider authority under a "logs" path, not as a
        // file URI.
        assertTrue(files.contains(Uri.parse("content://com.altevo.dorvotix.fileprovider/logs/test_support.log.txt")));
    }

    @Test
    public void rateAppOpensTheStorePage() {
        open();
        shadowOf(app).clearNextStartedActivities();
        click(R.string.id_rate_app);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.altevo.dorvotix", store.getDataString());
    }

    @Test
    public void rateAppSaysWhenNoStoreCanOpen() {
        open();
        // With this on, Robolectric throws ActivityNotFoundException for an intent no app
        // resolves, so opening the store fails and the error dialog shows.
        shadowOf(app).checkActivities(true);
        click(R.string.id_rate_app);
        assertEquals(app.getString(R.string.text_failed_to_rate),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
