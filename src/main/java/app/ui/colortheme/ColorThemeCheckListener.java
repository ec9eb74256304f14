/*
 * Row radio listener that, when a row becomes checked, makes that row's theme the adapter's
 * selection and has the list rebind.
 */
package app.ui.colortheme;

import android.widget.CompoundButton;

public final class ColorThemeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ColorThemeAdapter adapter;
    public final int position;

    public ColorThemeCheckListener(final ColorThemeAdapter adapter, final int adapterPos) {
        this.adapter = adapter;
        position = adapterPos;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Unchecks are ignored; only a check moves the selection, and the rebind then unchecks the
        // other rows.
        if (isChecked) {
            adapter.selectedThemeId = adapter.themeIds[position];
            adapter.notifyDataSetChanged();
        }
    }
}
