package com.altevo.dorvotix.ui.preference;

import android.os.Bundle;

import app.dorvotix.ui.BaseActivity;

/**
 * Hosts SettingsFragment. MainActivity starts it for result 1001; the fragment sets the result to
 * its flags (1 language, 2 units, 4 colour theme) when a setting changes.
 */
public class SettingsActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle bundle)
    {
        // On recreation the FragmentManager restores the fragment itself, so adding it again when
        // bundle is not null would stack a second copy.
        super.onCreate(bundle);
        // The fragment must live in this activity's own FragmentManager: it is the target of the
        // colour theme dialog, which is shown there.
        if (bundle == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
