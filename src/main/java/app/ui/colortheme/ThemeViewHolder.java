/*
 * Caches one row's radio button and its three swatch views on the row's tag.
 */
package app.ui.colortheme;

import android.view.View;
import android.widget.RadioButton;

public final class ThemeViewHolder {
    public RadioButton radioButton;
    public View lightView;
    public View primaryView;
    public View darkView;
}
