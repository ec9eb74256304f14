/*
 * Runs the first-run setup screen. Three spinners are filled from their name arrays, preselected
 * from the app's default shared preferences, and then given listeners that store each new choice.
 * OK passes the same preferences to MultiActionClickListener with action 7.
 */
package com.altevo.dorvotix.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Locale;

import alarmdialog.MultiActionClickListener;
import app.dorvotix.ui.BaseActivity;
import app.dorvotix.ui.LanguageThemeSpinnerListener;
import app.dorvotix.ui.UnitsSpinnerListener;

import com.altevo.dorvotix.R;

/**
 * First-run setup: language, theme and units, each stored as soon as it is chosen. OK marks the
 * setup as finished and returns RESULT_OK to MainActivity.
 */
public class InitialSetupActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_initial_setup);
        handleInsets(findViewById(R.id.initial_setup_layout));
        // Asking for the default preferences name opens the same file that the default shared
        // preferences use.
        SharedPreferences prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);

        String[] languages = getResources().getStringArray(R.array.settings_language_values);
        // With no language stored, the device's language code is looked for among the values. If
        // it is not there, the first entry is selected.
        setUp(R.id.spinner_language, R.array.settings_language_names, languages,
                prefs.getString(getString(R.string.id_languages), Locale.getDefault().getLanguage()))
                .setOnItemSelectedListener(new LanguageThemeSpinnerListener(this, prefs, languages, 0));

        // The theme uses the same listener class as the language, told apart by the last argument,
        // 1 here and 0 there. It also gets the values array.
        String[] themes = getResources().getStringArray(R.array.settings_theme_type_values);
        setUp(R.id.spinner_theme, R.array.settings_theme_type_names, themes,
                prefs.getString(getString(R.string.id_theme_types), "AppTheme_default"))
                .setOnItemSelectedListener(new LanguageThemeSpinnerListener(this, prefs, themes, 1));

        // With no units stored, the value "0" is looked for.
        setUp(R.id.spinner_units, R.array.settings_units_names, getResources().getStringArray(R.array.settings_units_values),
                prefs.getString(getString(R.string.id_units), "0"))
                .setOnItemSelectedListener(new UnitsSpinnerListener(this, prefs));

        findViewById(R.id.button_initial_setup_ok).setOnClickListener(new MultiActionClickListener(this, 7, prefs));
    }

    // fills a spinner with its names and selects the stored value, so the first selection
    // reported by the spinner changes nothing
    private Spinner setUp(int spinnerId, int namesId, String[] values, String current) {
        Spinner spinner = findViewById(spinnerId);
        // The adapter shows the names array, and the values array only finds the position. Because
        // of this, both arrays must list their entries in the same order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, namesId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A current value that is not in the array gives -1 from indexOf, which is clamped to
        // position 0.
        spinner.setSelection(Math.max(0, Arrays.asList(values).indexOf(current)), false);
        return spinner;
    }
}
