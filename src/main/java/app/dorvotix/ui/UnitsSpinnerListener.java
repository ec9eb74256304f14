/*
 * Stores the units spinner choice of InitialSetupActivity as the item position under the id_units
 * preference key.
 */
package app.dorvotix.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.activity.InitialSetupActivity;

public final class UnitsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final InitialSetupActivity activity;
    public final SharedPreferences preferences;

    public UnitsSpinnerListener(InitialSetupActivity initialSetupActivity, SharedPreferences sharedPreferences) {
        this.activity = initialSetupActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The position is written as a decimal string, so position 1 is stored as "1" and readers
        // must parse it; unlike the language and theme spinners, no restart follows.
        this.preferences.edit().putString(this.activity.getString(R.string.id_units), Integer.toString(i)).apply();
    }

    /**
     * Clearing the selection keeps the stored value.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
