/*
 * Preference dialog for choosing a color theme from a light set or a dark set, each read from an
 * id array with a parallel array of free flags. Binding picks the set that holds the saved or
 * stored id and fills the list through applyThemes. The set radio group reloads the list through
 * ThemeGroupCheckListener. On a positive close the adapter's selection is persisted, or a purchase
 * dialog is shown for a non-free theme.
 */
package app.ui.colortheme;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.preference.ColorThemePreference;

import dialog.DialogHelper;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceDialogFragmentCompat;

import androidx.fragment.app.FragmentActivity;

public class ColorThemeDialogFragment extends PreferenceDialogFragmentCompat {

    public ListView themeListView;
    public RadioGroup themeRadioGroup;
    public ColorThemeAdapter themeAdapter;
    /**
     * Selection restored from saved state in onCreate; when set, it takes precedence over the
     * preference value.
     */
    public String savedThemeId;
    /**
     * Ids preselected when the light or dark set is shown. ThemeGroupCheckListener reads them on
     * each set switch, and row picks do not change them.
     */
    public String lightThemeId;
    public String darkThemeId;
    public int firstLightFreeIndex = -1;
    public int firstDarkFreeIndex = -1;

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // Saves the row picked so far, so a recreated dialog reopens on it rather than on the
        // stored preference.
        outState.putString("color_theme_id", themeAdapter.selectedThemeId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onBindDialogView(final View view) {
        super.onBindDialogView(view);

        final Context context = getActivity();
        if (context == null) return;

        themeListView = view.findViewById(R.id.color_themes);

        final String[] lightThemesIDs = context.getResources().getStringArray(R.array.color_theme_light_ids);
        // Free flags line up with the id array by index. A nonzero flag marks a free theme, and an
        // index past the end of the flag array counts as not free. For example, ids [a, b, c] with
        // flags [0, 1] give one free theme, b, and a first free index of 1.
        final int[] freeLightThemes = context.getResources().getIntArray(R.array.color_theme_light_free);
        int lightFreeThemes = 0;

        final String[] darkThemesIDs = context.getResources().getStringArray(R.array.color_theme_dark_ids);
        final int[] freeDarkThemes = context.getResources().getIntArray(R.array.color_theme_dark_free);
        int darkFreeThemes = 0;

        for (int i = 0; i < lightThemesIDs.length; i++) {
            if (i < freeLightThemes.length && freeLightThemes[i] != 0) {
                lightFreeThemes++;
                if (firstLightFreeIndex < 0) firstLightFreeIndex = i;
            }
        }

        for (int i = 0; i < darkThemesIDs.length; i++) {
            if (i < freeDarkThemes.length && freeDarkThemes[i] != 0) {
                darkFreeThemes++;
                if (firstDarkFreeIndex < 0) firstDarkFreeIndex = i;
            }
        }

        // The filled arrays are only tested for null below, so what matters is whether each set
        // has at least one free theme.
        String[] freeLightThemesIDs = null;
        String[] freeDarkThemesIDs = null;

        if (lightFreeThemes > 0) freeLightThemesIDs = new String[lightFreeThemes];
        if (darkFreeThemes > 0) freeDarkThemesIDs = new String[darkFreeThemes];

        if (freeLightThemesIDs != null) {
            int freeIndex = 0;
            for (int i = 0; i < lightThemesIDs.length; i++) {
                if (i < freeLightThemes.length && freeLightThemes[i] != 0) {
                    freeLightThemesIDs[freeIndex++] = lightThemesIDs[i];
                }
            }
        }

        if (freeDarkThemesIDs != null) {
            int freeIndex = 0;
            for (int i = 0; i < darkThemesIDs.length; i++) {
                if (i < freeDarkThemes.length && freeDarkThemes[i] != 0) {
                    freeDarkThemesIDs[freeIndex++] = darkThemesIDs[i];
                }
            }
        }

        themeRadioGroup = view.findViewById(R.id.app_themes_radiogroup);
        // The listener is attached before the check calls below, so checking a button loads that
        // set through applyThemes.
        themeRadioGroup.setOnCheckedChangeListener(new ThemeGroupCheckListener(this, darkThemesIDs, lightThemesIDs));

        // If either set has no free theme, that set's button is disabled and the whole set switch
        // is hidden, leaving only the set picked below.
        if (freeLightThemesIDs == null) {
            final View lightRadio = view.findViewById(R.id.light_themes_radiobutton);
            if (lightRadio != null) lightRadio.setEnabled(false);
            themeRadioGroup.setVisibility(View.GONE);
        }

        if (freeDarkThemesIDs == null) {
            final View darkRadio = view.findViewById(R.id.dark_themes_radiobutton);
            if (darkRadio != null) darkRadio.setEnabled(false);
            themeRadioGroup.setVisibility(View.GONE);
        }

        String themeId;
        // The id comes from saved state first, then from the preference's current value, then from
        // AppTheme_blue_grey.
        if (savedThemeId == null || savedThemeId.isEmpty()) {
            themeId = ((ColorThemePreference) getPreference()).themeValue;
        } else {
            themeId = savedThemeId;
        }
        if (themeId == null) themeId = "AppTheme_blue_grey";

        boolean isLight = false;
        for (final String id : lightThemesIDs) {
            if (id.equals(themeId)) {
                isLight = true;
                break;
            }
        }

        if (isLight) {
            lightThemeId = themeId;
            // With no free dark theme the index is -1 and the set switch is hidden, so none is
            // taken.
            if (firstDarkFreeIndex >= 0) darkThemeId = darkThemesIDs[firstDarkFreeIndex];

            themeRadioGroup.check(R.id.light_themes_radiobutton);
            // Called again directly because RadioGroup.check fires no callback when that button is
            // already checked, and the adapter must exist in either case.
            applyThemes(themeId, lightThemesIDs);
        } else {
            // Keeps the light theme read in onCreate, or takes the first free one, if any.
            if (lightThemeId == null && firstLightFreeIndex >= 0) lightThemeId = lightThemesIDs[firstLightFreeIndex];
            darkThemeId = themeId;

            themeRadioGroup.check(R.id.dark_themes_radiobutton);
            applyThemes(darkThemeId, darkThemesIDs);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("color_theme_id")) {
            // On this path lightThemeId is not read and stays null, so binding takes the first
            // free light theme.
            savedThemeId = savedInstanceState.getString("color_theme_id", null);
        } else {
            if (getContext() != null) {
                // A fresh open preloads the last light theme id stored under
                // id_latest_light_theme_color, defaulting to AppTheme_blue_grey, so switching to
                // the light set can preselect it.
                lightThemeId = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(
                        getString(R.string.id_latest_light_theme_color), "AppTheme_blue_grey");
            }
        }
    }

    @Override
    public final void onDialogClosed(final boolean positiveResult) {
        if (!positiveResult || themeAdapter == null) return;

        final Context context = getActivity();
        if (context != null) {
            // The free flags come from the set whose button is checked, which is the set the
            // adapter was last loaded with, so the flag index matches the adapter's row index.
            final boolean isLight = (themeRadioGroup.getCheckedRadioButtonId() == R.id.light_themes_radiobutton);
            final int[] freeThemes = context.getResources()
                    .getIntArray(isLight ? R.array.color_theme_light_free : R.array.color_theme_dark_free);

            // Finds the picked id's position in the adapter; a selection that matches no row ends
            // the close without saving.
            int id = -1;
            for (int i = 0; i < themeAdapter.themeIds.length; i++) {
                if (themeAdapter.themeIds[i].equals(themeAdapter.selectedThemeId)) {
                    id = i;
                    break;
                }
            }

            if (id < 0) return;

            // A theme that is not free needs edition 3
            if (freeThemes[id] == 0 && DorvoTixApplication.instance.edition != 3) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    DialogHelper.showBuyDialog(activity, R.string.buy_premium_color_themes,
                            "wmt_pro_purchased_from_color_schemes");
                }
                // Nothing is persisted when the buy dialog is shown, so the previous theme stays.
                return;
            }

            final String selectedThemeId = themeAdapter.selectedThemeId;
            final ColorThemePreference preference = (ColorThemePreference) getPreference();
            preference.themeValue = selectedThemeId;
            preference.persistValue(selectedThemeId);
        }
    }

    /**
     * Replaces the adapter with a fresh one for the given set, preselecting selectedTheme, so any
     * pick made in the previous adapter is dropped.
     */
    public final void applyThemes(final String selectedTheme, final String[] themeIds) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        themeAdapter = new ColorThemeAdapter(activity, themeIds, selectedTheme);
        themeListView.setAdapter(themeAdapter);
    }
}
