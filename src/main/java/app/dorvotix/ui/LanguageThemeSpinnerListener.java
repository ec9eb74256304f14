/*
 * Reacts to the language and theme spinners of InitialSetupActivity, with kind choosing which one.
 * A selection maps the item position to an entry of values, stores it in the preferences and, when
 * it differs from the stored value, finishes and restarts the activity with its own intent so
 * BaseActivity applies the new locale or theme on creation. The theme branch also resolves the
 * concrete color style from the chosen theme. It keeps any choice other than AppTheme_default or
 * AppTheme_black under a separate key.
 */
package app.dorvotix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.InitialSetupActivity;

import java.util.Locale;

public final class LanguageThemeSpinnerListener implements AdapterView.OnItemSelectedListener {

    // 0 = language spinner, otherwise theme spinner
    public final int kind;
    public final InitialSetupActivity activity;
    public final SharedPreferences preferences;
    /**
     * Preference values indexed by spinner position; a position past the end falls back to a
     * default.
     */
    public final String[] values;

    public LanguageThemeSpinnerListener(InitialSetupActivity initialSetupActivity, SharedPreferences sharedPreferences, String[] values, int kind) {
        this.kind = kind;
        this.activity = initialSetupActivity;
        this.preferences = sharedPreferences;
        this.values = values;
    }

    /**
     * Both helpers do nothing, so clearing a spinner's selection leaves the stored preferences
     * unchanged.
     */
    private final void ignoreSelection(AdapterView<?> adapterView) {
    }

    private final void ignoreSelectionChange(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                InitialSetupActivity initialSetupActivity = this.activity;
                String key = initialSetupActivity.getString(R.string.id_languages);
                String defaultLocale = Locale.getDefault().getLanguage();
                SharedPreferences sharedPreferences = this.preferences;
                String oldValue = sharedPreferences.getString(key, defaultLocale);
                // A position past the end of values falls back to the device language.
                String newValue = i < this.values.length ? this.values[i] : Locale.getDefault().getLanguage();
                sharedPreferences.edit().putString(initialSetupActivity.getString(R.string.id_languages), newValue).apply();

                // Spinners also report their initial selection, so the restart happens only when
                // the value really changed; without this check every recreation would trigger
                // another one.
                if (!newValue.equals(oldValue)) {
                    // recreate activity to apply language settings to all views
                    Intent intent = initialSetupActivity.getIntent();
                    // RESULT_OK is set before finish so the activity that started this one
                    // receives it, and the same intent then starts a fresh copy.
                    initialSetupActivity.setResult(Activity.RESULT_OK);
                    initialSetupActivity.finish();
                    initialSetupActivity.startActivity(intent);
                    return;
                }
                return;
            default:
                InitialSetupActivity setupActivity = this.activity;
                String themeKey = setupActivity.getString(R.string.id_theme_types);
                SharedPreferences themePreferences = this.preferences;
                // AppTheme_default is both the fallback when nothing is stored and the value for a
                // position past the end of values.
                String oldTheme = themePreferences.getString(themeKey, "AppTheme_default");
                String newTheme = i < this.values.length ? this.values[i] : "AppTheme_default";
                // the default theme follows the system night mode
                String colors = newTheme.equals("AppTheme_default")
                        ? (setupActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? "AppTheme_black"
                        : "AppTheme_blue_grey" : newTheme;
                // The chosen theme and its resolved colors are stored separately; BaseActivity
                // reads id_colors as a style name, so choosing AppTheme_default in night mode
                // applies AppTheme_black and in day mode AppTheme_blue_grey.
                themePreferences.edit().putString(setupActivity.getString(R.string.id_theme_types), newTheme).apply();
                themePreferences.edit().putString(setupActivity.getString(R.string.id_colors), colors).apply();
                // Only an explicit theme other than AppTheme_default and AppTheme_black is
                // remembered as the latest light theme color.
                if (!newTheme.equals("AppTheme_default") && !newTheme.equals("AppTheme_black")) {
                    themePreferences.edit().putString(setupActivity.getString(R.string.id_latest_light_theme_color), newTheme).apply();
                }
                // Only a change of the chosen theme restarts; selecting AppTheme_default again
                // after the system night mode changed rewrites the colors without a restart.
                if (!newTheme.equals(oldTheme)) {
                    Intent restartIntent = setupActivity.getIntent();
                    setupActivity.setResult(Activity.RESULT_OK);
                    setupActivity.finish();
                    setupActivity.startActivity(restartIntent);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
            case 0:
                ignoreSelection(adapterView);
                return;
            default:
                ignoreSelectionChange(adapterView);
                return;
        }
    }
}
