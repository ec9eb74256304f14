/*
 * Base for the app's activities: it applies the saved language while the base context is attached,
 * applies the saved color theme before the activity is created, keeps the alarm service bound
 * between onStart and onStop, and gives every launch and finish a fade transition. alarmService
 * and serviceBound are public and AlarmServiceConnection receives this activity. This class only
 * reads serviceBound and clears it when it unbinds. Subclasses call handleInsets on their root
 * view because onCreate lets content draw behind the system bars.
 */
package app.dorvotix.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.measurement.PermissionHelper;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.service.AlarmService;
import com.altevo.dorvotix.ui.activity.HelpScreenActivity;

import java.util.Locale;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import connection.AlarmServiceConnection;
import insets.WindowInsetsHandler;
import android.preference.PreferenceManager;

public abstract class BaseActivity extends AppCompatActivity {

    // reference to the bound alarm service
    public AlarmService alarmService = null;

    // true if the service is bound
    public boolean serviceBound = false;

    // dis/enable unbinding on stop event
    public boolean unbindOnStop = true;

    // connection used to bind the alarm service
    public final AlarmServiceConnection serviceConnection = new AlarmServiceConnection(1, this);

    // Constructor
    public BaseActivity() {
        super();

    }

    // override the method to change locale using LocaleHelper
    @Override
    public final void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the locale chosen here is the one this
        // activity's resources resolve against.
        String defaultLocale = Locale.getDefault().getLanguage();

        // The stored value is a language code, optionally followed by '-' and a region part; with
        // nothing stored, the device language is used.
        String languages = PreferenceManager.getDefaultSharedPreferences(base).getString(base.getString(R.string.id_languages), defaultLocale);

        if (Log.instance != null) Log.instance.log(5, "LocaleHelper: setting locale '" + languages + "'");

        // For a value like "pt-rBR" the split gives "pt" and "rBR", and substring(1) drops the
        // first character of the region, leaving country "BR"; a value without '-' leaves country
        // empty and builds a language-only Locale.
        String[] loc = languages.split("-");
        String language = loc[0];
        String country = "";
        if (loc.length > 1) {
            country = loc[1].substring(1);
        }

        Context result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // starting from N a different way is used for changing locale
            if (Log.instance != null) Log.instance.log(5, "LocaleHelper: updating resources with language '" + language + "' and country '" + country + "'");
            Locale locale;
            if ((country != null) && (!country.isEmpty())) {
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language);
            }

            // Setting the JVM default as well makes later Locale.getDefault() calls return the
            // chosen locale, including the fallback the language spinner listener reads.
            Locale.setDefault(locale);

            Configuration configuration = base.getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);

            // From N on, base is wrapped in a new context built from the updated configuration,
            // and that wrapper is what the activity attaches.
            result = base.createConfigurationContext(configuration);
        } else {
            if (Log.instance != null) Log.instance.log(5, "LocaleHelper: updating resources with language '" + language + "' and country '" + country + "'");
            Locale locale;
            if ((country != null) && (!country.isEmpty())) {
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language);
            }

            Locale.setDefault(locale);

            Resources resources = base.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);

            // Before N, the Resources shared with base are updated in place and base itself is
            // attached.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            result = base;
        }

        super.attachBaseContext(result);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Content is laid out behind the system bars; handleInsets is what applies the insets to a
        // layout.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // HelpScreenActivity is skipped and keeps the theme it already has.
        if (!(this instanceof HelpScreenActivity)){
            SharedPreferences preferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);

            String colorsId = preferences.getString(getString(R.string.id_colors), "");

            if (!colorsId.isEmpty()) {
                // The stored color value is a style resource name resolved at run time;
                // getIdentifier returns 0 for an unknown name, so an unknown or empty value falls
                // back to AppTheme_blue_grey.
                int id = getResources().getIdentifier(colorsId, "style", getPackageName());
                if (id != 0) {
                    setTheme(id);
                } else {
                    setTheme(R.style.AppTheme_blue_grey);
                }
            } else {
                setTheme(R.style.AppTheme_blue_grey);
            }
        }
        // The theme is set before super.onCreate, ahead of any view inflation.
        super.onCreate(bundle);
    }

    /**
     * After installing the listener, requestApplyInsets asks for an insets pass so the listener
     * runs now rather than only on the next insets change.
     */
    public void handleInsets(View layout) {
        ViewCompat.setOnApplyWindowInsetsListener(layout, new WindowInsetsHandler(8));

        // apply window insets
        ViewCompat.requestApplyInsets(layout);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binding is skipped while already bound or without location permission, so repeated
        // starts do not bind twice; the bind goes through the application context.
        if ((!serviceBound) && (PermissionHelper.hasLocationPermission(this))) {
            // bind the service
            getApplicationContext().bindService(new Intent(this, AlarmService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // unbindOnStop lets a subclass keep the service bound across onStop; the unbind uses the
        // application context, matching the bind in onStart.
        if (serviceBound && unbindOnStop) {
            // unbind the service
            this.getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public final void finish() {
        // Each finish and start override calls overridePendingTransition right after the framework
        // call, which replaces the default animation for that switch; being final, none of them
        // can be changed by subclasses.
        super.finish();
        // make the 'fade in' transition when leaving the activity
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void startActivity(Intent intent) {
        super.startActivity(intent);
        // make the 'fade in' transition when launching a new activity
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // make the 'fade in' transition when launching a new activity
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // make the 'fade in' transition when launching a new activity
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // make the 'fade in' transition when launching a new activity
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
