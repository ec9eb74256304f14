/*
 * Holds app-wide state reached through the static instance, which the constructor sets so
 * receivers and other classes can call DorvoTixApplication.instance without a context. onCreate
 * prepares the shared Log singleton with a timestamped log file, installs the crash handler,
 * starts error reporting and analytics, sets the log level from preferences, counts launches and
 * schedules a delayed launch task. getAlarms builds the alarm list on its first call;
 * updateShortcuts reads the field directly and so finds nothing until then. The edition field
 * gates purchase and is set by switchToFreeVersion, and the vibrator controller is also created on
 * first request.
 */
package com.altevo.dorvotix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import app.alarm.setup.TimeAlarmViews;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.ui.activity.MainActivity;

import androidx.fragment.app.FragmentActivity;

import app.alarm.Alarm;
import app.alarm.AlarmInfo;
import app.alarm.AlarmList;

import billing.BillingManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dialog.DialogHelper;

import exceptions.LogExceptionHandler;

import notification.AlarmNotifier;

import android.preference.PreferenceManager;

import reporting.ErrorReporter;

import shortcuts.ShortcutHelper;

import timer.LaunchTask;

import util.EnumOrdinals;

import vibration.VibratorController;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Application class holding the alarm list and app-wide services.
 */
public class DorvoTixApplication extends Application {

    /**
     * Set in the constructor, which runs before onCreate and before any component of the app is
     * created.
     */
    public static DorvoTixApplication instance;
    public static Location previousLocation;
    public static Location lastLocation;
    public AlarmNotifier alarmNotifier;                                     ///< AlarmNotifier used for notification.
    public FirebaseAnalytics firebaseAnalytics;                             ///< Firebase analytics instance.
    public VibratorController vibratorController;                           ///< VibratorController for drive vibrator.
    /**
     * Loaded from preferences and incremented in onCreate; it stays 0 until then.
     */
    public int launchCount = 0;                                             ///< Number of application launches.
    public boolean rated = false;                                           ///< Flag whether the app has been rated.

    /**
     * Directory for log files.
     */
    public File logDir = null;

    /**
     * List with application alarms.
     */
    public AlarmList alarms = null;                                         ///< In-memory list with all alarms used by the app
    public BillingManager billingManager = null;                            ///< Billing manager may be used to purchase premium functions

    /**
     * Application edition flag: 1 on start, 2 after switching to the free version; 3 skips in-app purchases.
     */
    public int edition = 1;


    /**
     * Default app constructor.
     */
    public DorvoTixApplication() {
        // Publishes this object as the shared instance; the receivers in this package read the
        // alarm list through it.
        instance = this;
    }


    /**
     * onCreate called when the application launches.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        // The log directory defaults to a logs folder inside the app's external files directory,
        // unless it was already set.
        if (this.logDir == null) {
            this.logDir = new File(getExternalFilesDir(null), "logs");
        }
        File logDir = this.logDir;

        Log logger;
        try {
            // Creates the logger through its no-argument constructor only when no instance exists,
            // so an already configured logger is reused. A reflection failure becomes an
            // IllegalStateException and stops startup.
            if (Log.instance == null) {
                //noinspection AndroidApiChecker
                Log.instance = Log.class.getDeclaredConstructor().newInstance();
            }
            logger = Log.instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create logger of type '" + Log.class.getName() + "'", e);
        }

        // set up file logging
        Context baseContext = getBaseContext();
        // Log.log and logException are synchronized on this same object, so holding the lock keeps
        // other threads from logging while the stream and flags are being set.
        synchronized (logger) {
            // Skipped when file logging is already on, so a repeated setup does not open a second
            // file.
            if (!logger.fileLoggingEnabled) {
                logger.logDirectory = logDir;
                logger.fileNamePrefix = "dorvotix";
                logger.appName = baseContext.getApplicationInfo().loadLabel(baseContext.getPackageManager()).toString();
                if (logger.logDirectory.exists() && logger.logDirectory.isDirectory() || logger.logDirectory.mkdirs()) {
                    // Old files are trimmed before the new one is created: trimLogFiles deletes
                    // the oldest parsable file while ten or more matching files exist.
                    logger.trimLogFiles();
                    Calendar logCalendar = Calendar.getInstance();
                    // Uses the same format that trimLogFiles parses, for example
                    // "dorvotix_240101_120000.log.txt".
                    String timeStamp = new SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault()).format(logCalendar.getTime());
                    String logPath = new File(logger.logDirectory, logger.fileNamePrefix + "_" + timeStamp + ".log.txt").getAbsolutePath();
                    File logFile = new File(logPath);
                    try {
                        // Keeps everything up to and including the last slash, which is the logs
                        // directory itself, and makes sure it exists before the file is created.
                        String parentPath = logPath.substring(0, logPath.lastIndexOf("/") + 1);
                        File parentDir = new File(parentPath);
                        if (parentDir.exists() || parentDir.mkdirs()) {
                            // A file with the same second-resolution timestamp may already exist,
                            // so it is deleted first to let createNewFile succeed. If deletion
                            // fails, createNewFile returns false and file logging stays off. The
                            // message goes to the console only, because the flag is still false.
                            if (logFile.exists() && !logFile.delete()) {
                                logger.log(3, "Failed to delete log file ".concat(logPath));
                            }
                            if (logFile.createNewFile()) {
                                logger.logStream = new BufferedOutputStream(new FileOutputStream(logFile));
                                logger.fileLoggingEnabled = true;
                            }
                        }
                    } catch (IOException e) {
                        // The IO failure happens before the flag is set, so file logging stays
                        // disabled and Log.log writes to the console only.
                        logger.logStream = null;
                        ErrorReporter.getInstance().report(e);
                    }
                } else {
                    android.util.Log.e(logger.appName, "Failed to create logs directory '" + logDir + "'");
                }
            }
        }

        // The handler is given the configured logger, so it is installed only after the file setup
        // above.
        Thread.setDefaultUncaughtExceptionHandler(new LogExceptionHandler(Log.instance));

        ErrorReporter.getInstance().init();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Opens the same default preferences file that
        // PreferenceManager.getDefaultSharedPreferences returns, which isDarkTheme reads.
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);

        // The debug preference sets the logger level to 5 instead of 4; Log.log compares levels
        // only after passing them through EnumOrdinals.ordinal.
        if (sharedPreferences.getBoolean(getString(R.string.id_debug_level), false)) {
            Log.instance.level = 5;
        } else {
            Log.instance.level = 4;
        }

        Log.instance.log(4, "APP VERSION 8.0.7");
        Log.instance.log(4, "ANDROID VERSION " + Build.VERSION.RELEASE + " (" + Build.VERSION.CODENAME +
                "), SDK=" + Build.VERSION.SDK_INT);
        Log.instance.log(4, "APP LANGUAGE " + sharedPreferences.getString(getString(R.string.id_languages), "NOT SET"));
        Log.instance.log(4, "APP UNITS " + sharedPreferences.getString(getString(R.string.id_units), "NOT SET"));

        ActivityManager activityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        // ActivityManager.isBackgroundRestricted exists only from API 28 (P), so older devices log
        // a fixed text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.instance.log(4, "BATTERY SAVING " + (activityManager.isBackgroundRestricted() ? "ON" : "OFF"));
        } else {
            Log.instance.log(4, "BATTERY SAVING NOT APPLICABLE");
        }

        TimeAlarmViews.init(getBaseContext());

        alarmNotifier = new AlarmNotifier(getBaseContext());

        // Reads the stored count, pre-increments it and writes it back. For example, a stored 4
        // gives launchCount 5 and stores 5, and on the first launch the default 0 becomes 1. apply
        // writes asynchronously.
        launchCount = sharedPreferences.getInt(getString(R.string.id_app_launches_count), 0);
        sharedPreferences.edit().putInt(getString(R.string.id_app_launches_count), ++launchCount).apply();

        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.altevo.navigator", PackageManager.GET_ACTIVITIES);
        } catch(PackageManager.NameNotFoundException e) {
        }
        try {
            pm.getPackageInfo("com.altevo.navigator_pro_truck", PackageManager.GET_ACTIVITIES);
        } catch(PackageManager.NameNotFoundException e) {
        }

        Log.instance.log(5, "Mobile ads initializing");
        AudienceNetworkAds.initialize(this);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

        // run a delayed task after launch
        Timer timer = new Timer();
        // Runs LaunchTask after 15000 ms on a Timer thread, not on the main thread; the task ends
        // the timer and its thread.
        timer.schedule( new LaunchTask(timer, 0), 15000);
    }

    /*=================================================================
     * onLowMemory() method
     *=================================================================*/
    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        // Guards against the logger not having been created yet, since it is set up in onCreate.
        if (Log.instance != null) {
            Log.instance.log(3, "WARNING - LOW MEMORY");
        }
    }

    /*=================================================================
     * getAlarms() method
     *=================================================================*/
    public final AlarmList getAlarms() {

        // The list is built on the first call and cached; later calls return the same list without
        // reloading or logging.
        if (alarms == null) {
            // create alarm list
            alarms = new AlarmList(getBaseContext());

            // update all loaded alarms
            for (Alarm alarm : alarms) {
                // Each loaded alarm is passed through updateAlarm with the arguments 3 and false
                // before the list is logged.
                alarms.updateAlarm(alarm, 3, false);
            }

            // dump alarms to the log
            Context baseContext = getBaseContext();
            StringBuilder builder = new StringBuilder();
            for (Alarm alarm : alarms) {
                AlarmInfo info = alarm.createNotificationForTarget(baseContext, null, false);
                // A newline is added only before each entry after the first. For example, two
                // alarms give "stateA, due: x", a newline, then "stateB, due: y".
                if (!builder.toString().isEmpty()) {
                    builder.append("\n");
                }
                builder.append(alarm.describeState());
                builder.append(", due: ");
                builder.append(info.formatDue());
            }
            String dump = builder.toString();
            // An empty dump means the list had no alarms, which is logged as such.
            if (!dump.isEmpty()) {
                Log.instance.log(4, "Alarms list:\n".concat(dump));
            } else {
                Log.instance.log(4, "Alarms list: empty");
            }
        }

        return alarms;
    }

    /**
     * Fires in-app purchase for the application, requires BillingManager initialisation.
     * @param activity current visible activity
     * @param sku product id for the item to be purchased
     */
    public final void purchase(Activity activity, @SuppressWarnings("SameParameterValue") String sku) {

        // Edition 3 returns at once, without a message.
        if (edition == 3) {
            // application is in premium edition already
            return;
        }

        // Without a billing manager the user sees a message and nothing is launched.
        if (billingManager == null) {
            Log.instance.log(3, "Billing Manager not initialized");
            DialogHelper.showMessage(activity, R.string.billing_not_initialized);
            return;
        }

        // Maps the supported flag to a level with EnumOrdinals.ordinal; the cases below depend on
        // that mapping.
        switch (EnumOrdinals.ordinal(billingManager.billingClient.connected ? 1 : 3)) {
        // Case 0 continues to the purchase, cases 1 and 2 show a message and return, and any other
        // value also continues.
        case 0:
            Log.instance.log(4, "Billing Manager: billing is supported");
            break;
        case 1:
            Log.instance.log(3, "Billing Manager: billing is NOT supported");
            DialogHelper.showMessage(activity, R.string.billing_not_supported);
            return;
        case 2:
            Log.instance.log(3, "Billing Manager: not connected to Google Play");
            DialogHelper.showMessage(activity, R.string.billing_not_connected);
            return;
        default:
            break;
        }

        // Starts the flow with the manager's productId and the given sku. The result below is only
        // logged, with no message to the user.
        int result = billingManager.launchPurchase(activity, billingManager.productId, sku);

        switch (EnumOrdinals.ordinal(result)) {
        case 1:
            Log.instance.log(4, "Billing Manager: item already purchased");
            break;
        case 2:
            Log.instance.log(2, "Billing Manager: item purchase canceled");
            break;
        case 3:
            Log.instance.log(2, "Billing Manager: item purchase failed");
            break;
        case 4:
            Log.instance.log(4, "Billing Manager: item purchase failed - billing service not connected");
            break;
        default:
            break;
        }
    }


    /*=================================================================
     * isDarkTheme() method
     *=================================================================*/
    public final boolean isDarkTheme() {
        // Reads the selected color theme id, falling back to an empty string when it is unset, and
        // reports dark when the dark id array contains it.
        String selectedTheme = PreferenceManager.getDefaultSharedPreferences(instance.getBaseContext()).getString(getString(R.string.id_colors), "");
        List<String> ids = Arrays.asList(getResources().getStringArray(R.array.color_theme_dark_ids));
        return ids.contains(selectedTheme);
    }

    /**
     * Opens the app page on Google Play Store, shows a message when that fails.
     * @param activity current visible activity
     */
    public final void rateApp(FragmentActivity activity) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.altevo.dorvotix"));
            // Starting an activity from the application context rather than from an Activity
            // requires FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);
        } catch (Exception e) {
            // Any failure, such as no app handling the market URI, is reported and shown to the
            // user in a dialog on the given activity.
            ErrorReporter.getInstance().report(e);
            DialogHelper.showDialog(activity, activity.getString(R.string.text_failed_to_rate), null);
        }
    }

    /*=================================================================
     * updateShortcuts() method
     *=================================================================*/
    public final void updateShortcuts(MainActivity activity) {

        // Dynamic shortcuts need API 25 (N_MR1), so older versions do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;

        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        if (shortcutManager == null) return;
        // All dynamic shortcuts are removed first, so a null or empty alarm list leaves no dynamic
        // shortcuts at all.
        shortcutManager.removeAllDynamicShortcuts();

        if ((alarms == null) || alarms.isEmpty()) return;

        int maxCount = shortcutManager.getMaxShortcutCountPerActivity();

        List<ShortcutInfo> shortcutInfos = new ArrayList<>();

        for (Alarm alarm : alarms) {
            // Only alarms with type 1 get a shortcut.
            if (alarm.type != 1) continue;

            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // The data URI carries the alarm id, for example "shortcut:42", and the same id as
            // decimal text is used as the shortcut id.
            intent.setData(Uri.parse("shortcut:" + alarm.alarmId));

            ShortcutInfo.Builder builder = ShortcutHelper.createBuilder(this, Long.toString(alarm.alarmId));
            String alarmName = alarm.name;
            String alarmDesc = alarm.description;
            // Null or blank names and descriptions fall back to a "not available" text for the
            // labels.
            if (alarmName == null || alarmName.trim().isEmpty()) alarmName = getString(R.string.value_not_available);
            if (alarmDesc == null || alarmDesc.trim().isEmpty()) alarmDesc = getString(R.string.value_not_available);
            ShortcutHelper.setShortLabel(builder, alarmName);
            ShortcutHelper.setLongLabel(builder, alarmDesc);
            ShortcutHelper.setIcon(builder, Icon.createWithResource(activity, alarm.getIconResourceId(activity)));

            ShortcutHelper.setIntent(builder, intent);

            shortcutInfos.add(builder.build());
            // Stops at the launcher's per-activity limit. For example, with a limit of 4 and six
            // type-1 alarms, the first four in list order are kept.
            if (shortcutInfos.size() == maxCount) {
                break;
            }
        }
        ShortcutHelper.setDynamicShortcuts(shortcutManager, shortcutInfos);
    }

    /**
     * Sets the app rated flag.
     */
    public final void setAppRated() {
        // Writes the flag into the default preferences file; the rated field is not changed here.
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(getString(R.string.id_app_rated), true).apply();
    }

    /**
     * Logs event.
     * @param event event name
     */
    public final void logEvent(String event) {
        // Passes an empty parameter, which leaves the bundle empty.
        logEventWithParameter(event, "");
    }

    /**
     * Logs event combined with parameter.
     * @param event event name
     * @param parameter string parameter
     */
    public final void logEventWithParameter(String event, String parameter) {
        // Does nothing until onCreate has created the analytics instance.
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // Null or empty parameters are left out, so the event is then sent with an empty
            // bundle.
            if (parameter != null && !parameter.isEmpty()) {
                bundle.putString("parameter_string", parameter);
            }
            firebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * Sets the application edition to FREE.
     */
    public final void switchToFreeVersion() {
        // Edition 2 does not match the check for 3 in purchase, so purchasing stays possible. The
        // local broadcast below reaches only receivers registered with LocalBroadcastManager in
        // this process.
        edition = 2;
        Log.instance.log(4, "FREE VERSION SET");

        // notify local listeners that the app turned free
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altevo.dorvotix.broadcast_turned_free"));
    }

    /**
     * Gets VibratorController, creates it if not already present.
     * @return vibrator controller instance
     */
    public final VibratorController getVibratorController() {
        // Created on first request and cached, so the vibrator lookup and its log line happen
        // once.
        if (vibratorController == null) {
            Context context = DorvoTixApplication.instance;
            VibratorController controller = new VibratorController(18, false);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            controller.target = vibrator;
            // The target ends up null both when the service is missing and when the device reports
            // no vibrator, so the single null check below covers both cases.
            if (vibrator != null && !vibrator.hasVibrator()) {
                controller.target = null;
            }
            if (controller.target == null) {
                Log.instance.log(3, "VibratorController: no vibrator present");
            } else {
                Log.instance.log(5, "VibratorController: vibrator present");
            }
            vibratorController = controller;
        }
        return vibratorController;
    }
}
