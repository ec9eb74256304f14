/*
 * Opens the colour theme dialog from the settings screen with the application's edition set to 2
 * and checks its list, its colour swatches and what choosing a theme does. Choosing teal writes it
 * to preferences under the colours key and sets the activity's result code. Choosing red leaves
 * the preference unset and shows the premium themes message instead. Each test gets a fresh
 * settings activity and dialog from the before method.
 */
package app.ui.colortheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.ui.preference.SettingsActivity;
import com.altevo.dorvotix.ui.preference.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColorThemeDialogFragmentTest {
    private final DorvoTixApplication app = (DorvoTixApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingsActivity activity;
    private ColorThemeDialogFragment dialogFragment;
    private ListView list;

    @Before
    public void openDialog() {
        // The edition is set before the activity is built, so the dialog is created for that
        // edition.
        app.edition = 2;
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings fragment sits in the content view; clicking the colours preference posts
        // the dialog, which is found by tag after the idle.
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        settings.findPreference(app.getString(R.string.id_colors)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogFragment = (ColorThemeDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.altevo.dorvotix.ui.preference.ColorThemeDialogFragment");
        list = dialogFragment.getDialog().findViewById(R.id.color_themes);
    }

    /**
     * Builds a row for one theme id by asking the adapter for the view at that id's index in
     * themeIds, with no recycled view.
     */
    private View row(String themeId) {
        ColorThemeAdapter adapter = (ColorThemeAdapter) list.getAdapter();
        return adapter.getView(Arrays.asList(adapter.themeIds).indexOf(themeId), null, list);
    }

    /**
     * Each swatch view must have a plain ColorDrawable background for this cast.
     */
    private static int swatch(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    /**
     * Clicking the row's name selects that theme; the dialog's positive button, button1, then
     * applies the choice.
     */
    private void choose(String themeId) {
        row(themeId).findViewById(R.id.name).performClick();
        Dialog dialog = dialogFragment.getDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsLightOrDarkThemesWithSwatches() {
        String[] light = app.getResources().getStringArray(R.array.color_theme_light_ids);
        // The light list is shown first, with one row per light theme id.
        assertEquals(light.length, list.getAdapter().getCount());
        View red = row("AppTheme_red");
        assertEquals(app.getColor(R.color.primary_light__red), swatch(red, R.id.color_primary_light));
        assertEquals(app.getColor(R.color.primary__red), swatch(red, R.id.color_primary));
        assertEquals(app.getColor(R.color.primary_dark__red), swatch(red, R.id.color_primary_dark));

        // Switching to dark themes reloads the adapter with only the black theme.
        dialogFragment.getDialog().findViewById(R.id.dark_themes_radiobutton).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getColor(R.color.primary__black), swatch(row("AppTheme_black"), R.id.color_primary));
    }

    @Test
    public void choosingAFreeThemeSavesIt() {
        choose("AppTheme_teal");
        assertEquals("AppTheme_teal", prefs.getString(app.getString(R.string.id_colors), null));
        // Result code 4 is set on the settings activity after a saved theme.
        assertEquals(4, shadowOf(activity).getResultCode());
    }

    @Test
    public void proThemeInFreeEditionOffersThePurchase() {
        choose("AppTheme_red");
        // Nothing is saved, and the latest alert dialog shows the premium themes message.
        assertNull(prefs.getString(app.getString(R.string.id_colors), null));
        assertEquals(app.getString(R.string.buy_premium_color_themes),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
