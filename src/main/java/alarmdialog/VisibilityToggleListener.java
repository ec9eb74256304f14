/*
 * Shows the layout while the checkbox is checked and removes it otherwise; both kinds behave the
 * same way.
 */
package alarmdialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/** Shows the layout while checked, hides it otherwise */
public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final LinearLayout layout;
    public final int kind;

    public VisibilityToggleListener(LinearLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }
    @Override
    public final void onCheckedChanged(CompoundButton checkbox, boolean visible) {
        switch (kind) {
            case 0:
                // GONE rather than INVISIBLE, so the hidden layout takes no space.
                layout.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            default:
                layout.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
