/*
 * Switches the dialog's list between the dark and light theme sets when the set radio button
 * changes, preselecting the id the fragment holds for that set.
 */
package app.ui.colortheme;

import android.widget.RadioGroup;

import com.altevo.dorvotix.R;

public final class ThemeGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ColorThemeDialogFragment owner;
    public final String[] darkThemeIds;
    public final String[] lightThemeIds;

    public ThemeGroupCheckListener(final ColorThemeDialogFragment owner, final String[] darkThemeIds,
                                   final String[] lightThemeIds) {
        this.owner = owner;
        this.darkThemeIds = darkThemeIds;
        this.lightThemeIds = lightThemeIds;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Any other id, including -1 when the group is cleared, loads the light set.
        if (checkedId == R.id.dark_themes_radiobutton) {
            owner.applyThemes(owner.darkThemeId, darkThemeIds);
        } else {
            owner.applyThemes(owner.lightThemeId, lightThemeIds);
        }
    }
}
