/*
 * Drives the app's settings screen: it inflates the preference hierarchy, prunes entries by
 * edition, and answers taps on entries that act as links by opening dialogs, purchase prompts, an
 * email chooser with log attachments, rating or donation flows. While the fragment is resumed it
 * listens to the default shared preferences, so stored changes come back through
 * onSharedPreferenceChanged. That listener refreshes the perimeter summary, keeps the theme type
 * and color choice consistent with each other and records what changed in resultFlags for the host
 * activity. Changes to language or colors finish and restart the host activity with its own
 * intent.
 */
package com.altevo.dorvotix.ui.preference;

import alarmdialog.AlarmPerimeterDialog;
import alarmdialog.DonateDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import dialog.DialogHelper;

import app.alarm.setup.GeoAlarmSetupFragment;

import app.ui.colortheme.ColorThemeDialogFragment;

import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;

import androidx.fragment.app.FragmentActivity;

import billing.BillingManager;

import reporting.ErrorReporter;

import java.io.File;
import java.util.ArrayList;

import androidx.preference.PreferenceFragmentCompat;
import android.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Bitmask handed to the host activity as its result code. Bits are ORed in and never cleared
     * while this fragment lives, so changing the language and then the colors yields 1 | 4 = 5.
     */
    public int resultFlags = 0;

    @Override
    public final void onResume()
    {
        super.onResume();
        // register for changes in preferences to react properly
        final Context context = getContext();
        if (context == null)
            return;
        // Opens the same file the preference framework writes to, looked up by its default name;
        // onPause must resolve the identical file so the unregister matches this register.
        SharedPreferences prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // unregister listener
        final Context context = getContext();
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // The pruning below works on this inflated hierarchy, so it must come first;
        // findPreference returns null for keys absent from the XML, which each null check
        // tolerates.
        addPreferencesFromResource(R.xml.preferences);

        // 3 = PRO edition
        if (DorvoTixApplication.instance.edition == 3)
        {
            // remove ads-related preferences "Remove ads" / "Sort manually" when user has paid version
            PreferenceCategory premiumPreferenceCategory = findPreference(getString(R.string.id_preference_category_premium));
            PreferenceScreen removeAds = findPreference(getString(R.string.id_remove_ads));

            if (premiumPreferenceCategory != null && removeAds != null)
                premiumPreferenceCategory.removePreference(removeAds);

            PreferenceScreen sortAlarmsManually = findPreference(getString(R.string.id_sort_alarms_manually));

            if (premiumPreferenceCategory != null && sortAlarmsManually != null)
                premiumPreferenceCategory.removePreference(sortAlarmsManually);

            // remove "Vibrate when not inside" placeholder item
            final PreferenceCategory geoAlarmPreferenceCategory = findPreference(getString(R.string.id_preference_category_geo_alarm));
            final PreferenceScreen vibratePreferencePlaceholder = findPreference(getString(R.string.id_vibrate_when_position_is_inaccurate_placeholder));

            if (geoAlarmPreferenceCategory != null && vibratePreferencePlaceholder != null)
                geoAlarmPreferenceCategory.removePreference(vibratePreferencePlaceholder);
        }
        else
        {
            // remove "Vibrate when not inside" preference item
            final PreferenceCategory geoAlarmPreferenceCategory = findPreference(getString(R.string.id_preference_category_geo_alarm));
            CheckBoxPreference vibratePreference = findPreference(getString(R.string.id_vibrate_when_position_is_inaccurate));

            if (geoAlarmPreferenceCategory != null && vibratePreference != null)
                geoAlarmPreferenceCategory.removePreference(vibratePreference);
        }

        // Passing null makes the method load the shared preferences itself; after this first fill
        // the summary is only refreshed from the change listener.
        updateAreaPerimeterSummary(null);
    }

    @Override
    public final void onDisplayPreferenceDialog(@NonNull Preference preference)
    {
        String key = preference.getKey();

        // Only the color entry gets a custom dialog; every other dialog preference falls through
        // to the framework's default dialog.
        if (key.equals(getString(R.string.id_colors)) && getActivity() != null)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            final String TAG = "com.altevo.dorvotix.ui.preference.ColorThemeDialogFragment";

            // The tag lookup stops a second tap from stacking another color dialog while one is
            // already attached.
            if (fm.findFragmentByTag(TAG) == null)
            {
                ColorThemeDialogFragment f = new ColorThemeDialogFragment();
                Bundle args = new Bundle();
                args.putString("key", key);
                f.setArguments(args);
                f.setTargetFragment(this, 0);
                f.show(fm, TAG);
            }
        }
        else
            super.onDisplayPreferenceDialog(preference);
    }

    @Override
    public final boolean onPreferenceTreeClick(@NonNull Preference preference)
    {
        // handle link preferences
        final FragmentActivity activity = getActivity();

        // Without a host activity none of the dialogs below can be shown, so the click is left to
        // the framework.
        if (activity == null)
            return super.onPreferenceTreeClick(preference);

        // Keys are compared in turn; each matched entry returns true so the framework does no
        // further handling, and unmatched keys reach the default call at the end.
        final String key = preference.getKey();

        if (key.equals(getString(R.string.id_default_alarm_area_perimeter)))
        {
            AlarmPerimeterDialog.show(activity, null, null);
            return true;
        }

        if (key.equals(getString(R.string.id_remove_ads)))
        {
            DialogHelper.showBuyDialog(activity, R.string.buy_remove_ads, "wmt_pro_purchased_from_remove_ads");
            return true;
        }

        if (key.equals(getString(R.string.id_sort_alarms_manually)))
        {
            DialogHelper.showBuyDialog(activity, R.string.buy_sort_alarms, "wmt_pro_purchased_from_sort_alarms");
            return true;
        }

        if (key.equals(getString(R.string.id_sort_alarms_az)))
        {
            // sort alarms A to Z
            DorvoTixApplication.instance.getAlarms().setSortAscending(true);

            // The sort direction is stored before the settings activity is finished.
            getActivity().finish();

            return true;
        }

        if (key.equals(getString(R.string.id_sort_alarms_za)))
        {
            // sort alarms Z to A
            DorvoTixApplication.instance.getAlarms().setSortAscending(false);

            getActivity().finish();

            return true;
        }

        // "Vibrate when not inside" preference item
        if (key.equals(getString(R.string.id_vibrate_when_position_is_inaccurate_placeholder)))
        {
            DialogHelper.showBuyDialog(activity, R.string.buy_premium, "wmt_pro_purchased_from_vibrate_when_inaccurate");
            return true;
        }

        // "Contact support" preference item
        if (key.equals(getString(R.string.id_contact_support)))
        {
            // collect log files and offer user to send them by e-mail
            final DorvoTixApplication app = DorvoTixApplication.instance;

            try
            {
                // Any edition other than 3 is labelled FREE in the email subject.
                String edition = app.edition != 3 ? "FREE" : "PRO";
                String sver = "8.0.7 " + edition;

                final ArrayList<Uri> uris = new ArrayList<Uri>();

                // Only the path is assigned here, a logs folder under the app's external files
                // directory; nothing in this method creates the folder.
                if (app.logDir == null)
                    app.logDir = new File(app.getExternalFilesDir(null), "logs");
                // listFiles returns null when the folder is missing or unreadable; then no
                // attachments are added but the email is still offered.
                final File[] files = app.logDir.listFiles();
                if (files != null)
                {
                    for (final File file : files)
                    {
                        // Subfolders are skipped, only regular files are attached.
                        if (file.isFile())
                        {
                            final Uri logUri = Uri.fromFile(file);
                            // Content URIs from the FileProvider are used because file URIs passed
                            // to other apps are rejected on newer Android versions; getUriForFile
                            // throws IllegalArgumentException for a file outside the paths
                            // configured for this authority, which the catch below turns into a
                            // report and a toast.
                            if (logUri.getPath() != null)
                                uris.add(FileProvider.getUriForFile(app, "com.altevo.dorvotix.fileprovider", new File(logUri.getPath())));
                        }
                    }
                }

                Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                // The message/rfc822 type narrows the chooser to apps that handle email.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"android-log@vendor.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.app_name) + " " + sver + " log files");
                // The new-task flag is required because the activity is started from the
                // application context rather than an activity; the chooser intent needs it too.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no log files the list is empty and the email is offered without
                // attachments.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                Intent showChooser = Intent.createChooser(intent, app.getString(R.string.logs_choose_email_client));
                showChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(showChooser);
            }
            catch (Exception ex)
            {
                // Any exception while collecting files or starting the chooser is reported and
                // shown as a long toast instead of escaping the click handler.
                ErrorReporter.getInstance().report(ex);

                String msg = app.getString(R.string.logs_failed_to_pass_to_email_client);
                Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        if (key.equals(getString(R.string.id_rate_app)))
        {
            DorvoTixApplication.instance.rateApp(activity);
            return true;
        }

        if (key.equals(getString(R.string.id_donate)))
        {
            BillingManager bm = DorvoTixApplication.instance.billingManager;
            DonateDialog donateDialog = new DonateDialog(bm);
            // The donate dialog receives the app's billing manager and is shown under a fixed tag.
            donateDialog.show(activity.getSupportFragmentManager(), "donate_dialog");

            return true;
        }

        return super.onPreferenceTreeClick(preference);
    }

    public final void updateAreaPerimeterSummary(@Nullable SharedPreferences prefs)
    {
        // area alarm summary
        final Context context = getContext();
        if (context == null)
            return;

        if (prefs == null)
            prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);

        // Each value falls back when never stored: 500 for entering, 1000 for leaving, and for the
        // maximum whatever GeoAlarmSetupFragment.getMaxPerimeter returns.
        int nameId = R.string.id_default_enter_area_perimeter_value;
        int defVal = 500;
        int enterPerimeter = prefs.getInt(getString(nameId), defVal);

        nameId = R.string.id_default_leave_area_perimeter_value;
        defVal = 1000;
        int leavePerimeter = prefs.getInt(getString(nameId), defVal);

        nameId = R.string.id_max_area_perimeter_value;
        defVal = GeoAlarmSetupFragment.getMaxPerimeter(getContext());
        int maxPerimeter = prefs.getInt(getString(nameId), defVal);

        PreferenceScreen s = findPreference(getString(R.string.id_default_alarm_area_perimeter));
        // The summary lists enter, leave and maximum in that order, each passed through
        // formatDistance; with nothing stored it shows the formatted 500, then 1000, then the
        // default maximum, joined by commas.
        if (s != null)
        {
            String summary =
                    DorvoTixApplication.instance.alarmNotifier.formatDistance(getContext(), enterPerimeter, true)
                    + ", "
                    + DorvoTixApplication.instance.alarmNotifier.formatDistance(getContext(), leavePerimeter, true)
                    + ", "
                    + DorvoTixApplication.instance.alarmNotifier.formatDistance(getContext(), maxPerimeter, true);
            s.setSummary(summary);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        // A null key can arrive when the preferences are cleared, and there is nothing to match it
        // against.
        if (key == null)
            return;

        if (key.equals(getString(R.string.id_languages)))
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                // set result code when language was changed: first bit
                resultFlags |= 1;
                // setResult runs on every such change so the host's result always carries all bits
                // gathered so far.
                activity.setResult(resultFlags);
            }

            if (activity != null)
            {
                // Finishing and restarting with the activity's own intent rebuilds the screen
                // under the new language.
                Intent intent = activity.getIntent();
                activity.finish();
                startActivity(intent);
            }

            Log.instance.log(4, "App language changed to " + prefs.getString(getString(R.string.id_languages), "UNKNOWN"));
        }
        else
        if (key.equals(getString(R.string.id_units)))
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                // set result code when units were changed: second bit
                resultFlags |= 2;
                activity.setResult(resultFlags);
            }

            // The perimeter summary is rebuilt after a units change, reusing the prefs passed in.
            updateAreaPerimeterSummary(prefs);

            Log.instance.log(4, "App units changed to " + prefs.getString(getString(R.string.id_units), "UNKNOWN"));
        }
        else
        if (key.equals(getString(R.string.id_default_enter_area_perimeter_value)) || key.equals(getString(R.string.id_default_leave_area_perimeter_value)) || key.equals(getString(R.string.id_max_area_perimeter_value)))
        {
            // A change to any of the three perimeter values rebuilds the whole summary.
            updateAreaPerimeterSummary(prefs);
        }
        else
        if (key.equals(getString(R.string.id_theme_types)))
        {
            /*
            default theme: black colors if the device is in night mode, else the latest light color
            */
            boolean outputBlack = false;
            // Example: picking the AppTheme_black type writes AppTheme_black as the color; a
            // non-black type restores the color saved under the latest light color key, or
            // AppTheme_blue_grey if none was saved; AppTheme_default follows the device night
            // mode.
            String theme = prefs.getString(getString(R.string.id_theme_types), "AppTheme_default");

            if (theme.equals("AppTheme_default"))
                outputBlack = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            else
                outputBlack = theme.equals("AppTheme_black");

            // change color scheme accordingly
            if (outputBlack)
                prefs.edit().putString(getString(R.string.id_colors), "AppTheme_black").apply();
            else
            {
                // When this write changes the stored color, the listener runs again under the
                // colors key, which records the color, may adjust the theme type and restarts the
                // activity.
                String oldColor = prefs.getString(getString(R.string.id_latest_light_theme_color), "AppTheme_blue_grey");
                prefs.edit().putString(getString(R.string.id_colors), oldColor).apply();
            }
        }
        else
        if (key.equals(getString(R.string.id_colors)))
        {
            Activity activity = getActivity();

            if (activity != null)
            {
                // set result code when color theme was changed: third bit
                resultFlags |= 4;
                activity.setResult(resultFlags);
            }

            // Night mode is read from the current configuration, so AppTheme_default counts as
            // dark only while the device is in night mode.
            boolean deviceUsesNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

            String theme = prefs.getString(getString(R.string.id_theme_types), "AppTheme_default");
            String color = prefs.getString(getString(R.string.id_colors), "AppTheme_blue_grey");

            boolean outputBlack = false;
            boolean outputBlueGrey = false;

            // A non-black color under a dark setting (the black type, or default in night mode)
            // switches the type to AppTheme_blue_grey; a black color under a light setting
            // switches it to AppTheme_black. Example: default type in day mode and the user picks
            // black, so outputBlack is true and the type becomes AppTheme_black. The light color
            // is saved before the type is written, so a re-entered theme branch reads the color
            // just picked.
            if (theme.equals("AppTheme_default"))
            {
                if (deviceUsesNightMode)
                    outputBlueGrey = color.equals("AppTheme_black") == false;
                else
                    outputBlack = color.equals("AppTheme_black") == true;
            }
            else
                if (theme.equals("AppTheme_black"))
                    outputBlueGrey = color.equals("AppTheme_black") == false;
                else
                    outputBlack = color.equals("AppTheme_black") == true;

            // remember latest non-black color
            if (color.equals("AppTheme_black") == false)
                prefs.edit().putString(getString(R.string.id_latest_light_theme_color), color).apply();

            // change theme accordingly
            if (outputBlueGrey)
                prefs.edit().putString(getString(R.string.id_theme_types), "AppTheme_blue_grey").apply();
            else
                if (outputBlack)
                prefs.edit().putString(getString(R.string.id_theme_types), "AppTheme_black").apply();

            // restart activity
            if (activity != null)
            {
                // Restarting the activity with its own intent applies the new color scheme.
                Intent intent = activity.getIntent();
                activity.finish();
                startActivity(intent);
            }
        }
        else
        if (key.equals(getString(R.string.id_debug_level)))
        {
            // The checkbox state is read from the preference rather than from prefs; checked sets
            // the log level to 5, unchecked to 4, and nothing changes if the key is not in the
            // hierarchy.
            CheckBoxPreference levelPreference = findPreference(key);
            if (levelPreference != null)
                Log.instance.level = levelPreference.isChecked() ? 5 : 4;
        }
    }
}
