package com.altevo.dorvotix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.alarm.setup.ClickHandler;
import app.dorvotix.ui.BaseActivity;

import com.altevo.dorvotix.R;

/** Shows one help text; OK closes it. */
public class HelpScreenActivity extends BaseActivity {
    /**
     * Opens the help text for a topic. With once set, a topic already shown is skipped.
     * @return whether the help was opened
     */
    public static boolean showHelp(Activity activity, int textId, String topic, boolean once) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String key = "help_shown_" + topic;
        // A missing flag reads as not shown.
        if (once && preferences.getBoolean(key, false))
            return false;
        // Written on every opening, once set or not, so a later call with once set skips the
        // topic. apply() writes in the background, but the new value is readable at once.
        preferences.edit().putBoolean(key, true).apply();
        activity.startActivity(new Intent(activity, HelpScreenActivity.class).putExtra("com.altevo.dorvotix.help_text", textId));
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help);
        // 0 means the extra is missing, since resource ids are never 0. The layout's own text
        // stays then.
        int textId = getIntent().getIntExtra("com.altevo.dorvotix.help_text", 0);
        if (textId != 0)
            ((TextView) findViewById(R.id.help_textview)).setText(textId);
        findViewById(R.id.help_ok_button).setOnClickListener(new ClickHandler(8, this));
    }
}
